/*
 * Runs every Mercurial task type, and MercurialUtilImpl from a build script, in one real Gradle run
 * against hg repositories made for it, then reads the repositories.
 */
package au.com.zaltevia.gradle

import org.junit.BeforeClass
import org.junit.Test

/**
 * Sets up one temporary folder of hg repositories, each shaped for a single task, then runs every
 * task in one Gradle build before any test. A wrapper script records each hg argument list, and
 * the build's combined output and exit value are kept in static fields. Each test only inspects
 * that shared state: the command log, the output text, or the repositories read back with hg. The
 * tests therefore rely on runTasks having run first, and they read the repositories without
 * changing them.
 */
class MercurialMqPluginTest {
    static GradleBuild build = new GradleBuild()
    static String output
    static int exitValue

    static String hg(String repo, String... arguments) {
        build.hg(repo, arguments)
    }

    static void write(String path, String text) {
        new File(build.dir, path).text = text
    }

    @BeforeClass
    static void runTasks() {
        // src: default and feature branches and a versioned queue, p1 unguarded, p2 guarded +extra.
        hg '.', 'init', 'src'
        write 'src/f', 'a\n'
        hg 'src', 'commit', '-Am', 'base'
        hg 'src', 'branch', 'feature'
        write 'src/g', 'g\n'
        hg 'src', 'commit', '-Am', 'feature'
        hg 'src', 'update', 'default'
        hg 'src', 'qinit', '-c'
        write 'src/f', 'b\n'
        hg 'src', 'qnew', 'p1'
        write 'src/h', 'h\n'
        hg 'src', 'add', 'h'
        hg 'src', 'qnew', 'p2'
        hg 'src', 'qguard', 'p2', '--', '+extra'
        hg 'src', 'qpop', '-a'
        hg 'src', 'commit', '--mq', '-m', 'queue'

        ['c1', 'c2'].each { new File(build.dir, it).mkdir() }
        // behind holds only revision 0, so a pull from its default path, src, should bring it to
        // src's two changesets. The queue patches are popped, so they add none.
        hg '.', 'clone', '-r', '0', 'src', 'behind'
        ['empty', 'r1', 'r2', 'r3', 'hub'].each { hg '.', 'init', it }
        // ahead ends with three changesets: src's two plus the one committed next. Each pushed
        // remote should end with those three.
        hg '.', 'clone', 'src', 'ahead'
        write 'ahead/i', 'i\n'
        hg 'ahead', 'commit', '-Am', 'ahead'
        hg '.', 'clone', 'hub', 'hubClone'
        write 'hubClone/j', 'j\n'
        hg 'hubClone', 'commit', '-Am', 'hub'
        hg '.', 'clone', 'src', 'dirty'
        write 'dirty/f', 'changed\n'
        // qclone copies the versioned queue with the repository; patched then has p1 applied,
        // while unpatched has none.
        ['patched', 'unpatched'].each { hg '.', 'qclone', 'src', it }
        hg 'patched', 'qpush'
        hg '.', 'clone', 'src', 'tagged'
        // The wrapper appends its arguments to hg.log beside itself and then execs the real hg.
        // The log therefore records every command the tasks ran, while their results stay those of
        // hg.
        write 'hg-logged', '#!/bin/sh\necho "$*" >> "$(dirname "$0")/hg.log"\nexec hg "$@"\n'
        new File(build.dir, 'hg-logged').setExecutable(true)

        // The escaped dollar signs keep $t for the build script, while build.dir is filled in
        // here, so t holds the temporary folder's path.
        output = build.gradle("""
            apply plugin: 'au.com.zaltevia.mercurialmq'
            import au.com.zaltevia.gradle.mercurial.task.*
            import au.com.zaltevia.gradle.mercurial.util.MercurialUtilImpl
            def t = '${build.dir}'
            mercurialmq.binary = "\$t/hg-logged"
            task cloneRepo(type: HgClone) { workingDir = "\$t/c1"; sourceUrl = "\$t/src" }
            task cloneQueue(type: HgClone) { workingDir = "\$t/c2"; sourceUrl = "\$t/src"; includePatchQueue = true }
            task pullDefault(type: HgPull) { workingDir = "\$t/behind" }
            task pullUrl(type: HgPull) { workingDir = "\$t/empty"; sourceUrl = "\$t/src" }
            task pushRemotes(type: HgPush) {
                workingDir = "\$t/ahead"
                remote "\$t/r1"
                remotes = ["\$t/r2"]
                remotes = ["\$t/r3"]
            }
            task pushDefault(type: HgPush) { workingDir = "\$t/hubClone" }
            task updateDirty(type: HgUpdate) { workingDir = "\$t/dirty"; branch = 'feature' }
            task updatePatched(type: HgUpdate) { workingDir = "\$t/patched"; branch = 'feature'; guards = ['extra'] }
            task updateToPatch(type: HgUpdate) { workingDir = "\$t/unpatched"; targetPatch = 'p1' }
            task util {
                doLast {
                    def hg = new MercurialUtilImpl()
                    println "node=" + hg.getParentNode(project, "\$t/tagged")
                    println "patches=" + hg.hasPatches(project, "\$t/patched") + "," + hg.hasPatches(project, "\$t/tagged")
                    hg.applyTag(project, "\$t/tagged", 'v1')
                    hg.applyTag(project, "\$t/tagged", 'v0', '0')
                }
            }
        """, 'cloneRepo', 'cloneQueue', 'pullDefault', 'pullUrl', 'pushRemotes', 'pushDefault',
                'updateDirty', 'updatePatched', 'updateToPatch', 'util')
        // updateDirty is expected to fail; --continue lets the remaining tasks run, and the
        // failure shows up in this exit value.
        exitValue = build.exitValue
    }

    static List<String> log() {
        new File(build.dir, 'hg.log').readLines()
    }

    static int count(String repo) {
        // The template prints one x per changeset, so the length is the changeset count, for
        // example 2 for a repository holding all of src.
        hg(repo, 'log', '--template', 'x').length()
    }

    @Test
    void everyCommandRunsThroughTheConfiguredBinary() {
        // The first word of each logged line is the hg subcommand, so the set lists each kind of
        // command the tasks issued.
        assert log()*.tokenize()*.first() as Set == ['clone', 'qclone', 'pull', 'push', 'summary', 'qpop',
                'update', 'qselect', 'qpush', 'parent', 'tag'] as Set
    }

    @Test
    void cloneTakesThePatchQueueOnlyWhenAsked() {
        // Cloning into c1 makes a folder named after the source. log lists the newest changeset
        // first, so feature comes before base.
        assert hg('c1/src', 'log', '--template', '{desc} ') == 'feature base '
        assert !new File(build.dir, 'c1/src/.hg/patches').exists()
        assert hg('c2/src', 'qseries') == 'p1\np2\n'
    }

    @Test
    void pullUsesTheSourceUrlOrTheDefaultPath() {
        assert count('behind') == 2
        assert count('empty') == 2
    }

    @Test
    void pushGoesToEachRemoteInOrderOrToTheDefaultPath() {
        // The remote call and both assignments to remotes must give one push per path, in that
        // order. The task with no remotes pushes with no argument.
        assert log().findAll { it.startsWith('push') } ==
                ['r1', 'r2', 'r3'].collect { "push ${build.dir}/$it".toString() } + ['push']
        assert ['r1', 'r2', 'r3'].collect { count(it) } == [3, 3, 3]
        assert count('hub') == 1
    }

    @Test
    void updateRefusesAWorkingCopyWithChanges() {
        assert output.contains('Changes exist: can not update working copy.')
        assert exitValue != 0
        assert hg('dirty', 'branch') == 'default\n'
    }

    @Test
    void updatePushesAppliedPatchesBackOrPushesToTheTargetPatch() {
        assert hg('patched', 'branch') == 'feature\n'
        // p2 is applied only because the task selected its extra guard; p1 was already applied
        // before the update.
        assert hg('patched', 'qapplied') == 'p1\np2\n'
        assert hg('unpatched', 'qapplied') == 'p1\n'
    }

    @Test
    void buildScriptsCanCallMercurialUtilImpl() {
        assert output.contains('patches=true,false')
        // The node that getParentNode printed must be the one tagged v1, the tag applied without a
        // revision.
        def node = (output =~ /node=(\w+)/)[0][1]
        assert hg('tagged', 'log', '-r', 'v1', '--template', '{node|short}') == node
        assert hg('tagged', 'log', '-r', 'v0', '--template', '{rev}') == '0'
    }
}
