/*
 * Runs the test start (TestStart), or another start such as com.intellij.idea.Main, in its own JVM
 * on a project folder, types the given commands on its standard input and gives back what it
 * printed. The IDE's config folder (settings, idea.log) is configFolder(projectDir).
 */
package com.sencha.idea

class StartRunner {
    static String run(File projectDir, String... commands) {
        runStart(TestStart.name, projectDir, commands)
    }

    static String runStart(String mainClass, File projectDir, String... commands) {
        String java = new File(System.getProperty('java.home'), 'bin/java').path
        Process process = new ProcessBuilder(java, '-Djava.awt.headless=true', "-Didea.config.path=${configFolder(projectDir)}".toString(),
                '-cp', System.getProperty('java.class.path'), mainClass, projectDir.path).redirectErrorStream(true).start()
        process.outputStream.withWriter('UTF-8') { Writer w -> (commands.toList() + 'quit').each { w.write(it + '\n') } }
        String out = process.inputStream.getText('UTF-8')
        process.waitFor()
        out
    }

    static File configFolder(File projectDir) {
        new File(projectDir.parentFile, 'config')
    }

    // Copies the test project of src/test/resources/projects/NAME into a fresh folder, with the
    // SDK stand-in stubs/ext as its ext folder.
    static File project(File parent, String name) {
        File target = new File(parent, name)
        copy(new File(StartRunner.getResource("/projects/$name").toURI()), target)
        copy(new File(System.getProperty('basedir', System.getProperty('user.dir')), '../stubs/ext'), new File(target, 'ext'))
        target
    }

    private static void copy(File source, File target) {
        source.eachFileRecurse { File f ->
            File copy = new File(target, source.toPath().relativize(f.toPath()).toString())
            f.directory ? copy.mkdirs() : (copy.bytes = f.bytes)
        }
    }
}
