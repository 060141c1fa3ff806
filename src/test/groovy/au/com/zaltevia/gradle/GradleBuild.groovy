/*
 * Test helper: a temporary folder holding an hgrc (a username and the mq extension), the hg
 * repositories a test makes there with hg, and a Gradle build whose buildscript classpath holds
 * the built classes, run with gradle --no-daemon.
 */
package au.com.zaltevia.gradle

class GradleBuild {
    File dir = File.createTempDir()
    File hgrc = new File(dir, 'hgrc')
    int exitValue

    GradleBuild() {
        hgrc.text = '[ui]\nusername = Test <test@example.com>\n[extensions]\nmq =\n'
    }

    String run(File workDir, List command) {
        def builder = new ProcessBuilder(command*.toString()).directory(workDir).redirectErrorStream(true)
        builder.environment().HGRCPATH = hgrc.path
        def process = builder.start()
        def output = process.inputStream.text
        exitValue = process.waitFor()
        return output
    }

    /**
     * Runs hg in the repository (or folder) repo of the temporary folder; it must succeed.
     */
    String hg(String repo, String... arguments) {
        def output = run(new File(dir, repo), ['hg'] + arguments.toList())
        assert exitValue == 0: output
        return output
    }

    /**
     * Writes script as the build and runs the tasks, going on past failed ones.
     */
    String gradle(String script, String... tasks) {
        def build = new File(dir, 'build')
        build.mkdirs()
        def classes = new File('target/classes').absolutePath
        new File(build, 'build.gradle').text =
                "buildscript { dependencies { classpath files('$classes') } }\n$script"
        return run(build, ['gradle', '--no-daemon', '-q', '--continue'] + tasks.toList())
    }
}
