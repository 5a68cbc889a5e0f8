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
        runStart(mainClass, [:], projectDir, commands)
    }

    // env: environment variables added for the start, e.g. SENCHA_PLUGIN_TEST
    static String runStart(String mainClass, Map<String, String> env, File projectDir, String... commands) {
        String java = new File(System.getProperty('java.home'), 'bin/java').path
        ProcessBuilder builder = new ProcessBuilder(java, '-Djava.awt.headless=true', "-Didea.config.path=${configFolder(projectDir)}".toString(),
                '-cp', System.getProperty('java.class.path'), mainClass, projectDir.path).redirectErrorStream(true)
        builder.environment().putAll(env)
        Process process = builder.start()
        StringBuffer out = new StringBuffer()
        Thread reader = Thread.start { process.inputStream.withReader('UTF-8') { Reader r -> int ch; while ((ch = r.read()) >= 0) out.append((char) ch) } }
        // A command "pause MS" is not typed: once the project is open the runner waits that long
        // before typing the next one (for output that comes over time).
        process.outputStream.withWriter('UTF-8') { Writer w ->
            (commands.toList() + 'quit').each { String c ->
                if (!c.startsWith('pause ')) { w.write(c + '\n'); return }
                w.flush()
                while (!out.toString().contains('project: ') && process.alive) sleep(100)
                sleep(c.substring(6) as long)
            }
        }
        reader.join()
        process.waitFor()
        out.toString()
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
