/*
 * Runs the test start (TestStart) in its own JVM on a project folder, types the given commands
 * on its standard input and gives back what it printed.
 */
package com.sencha.idea

class StartRunner {
    static String run(File projectDir, String... commands) {
        String java = new File(System.getProperty('java.home'), 'bin/java').path
        Process process = new ProcessBuilder(java, '-Djava.awt.headless=true', '-cp', System.getProperty('java.class.path'),
                TestStart.name, projectDir.path).redirectErrorStream(true).start()
        process.outputStream.withWriter('UTF-8') { Writer w -> (commands.toList() + 'quit').each { w.write(it + '\n') } }
        String out = process.inputStream.getText('UTF-8')
        process.waitFor()
        out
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
