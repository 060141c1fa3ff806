/*
 * Runs Mercurial commands for a Gradle project, using the binary configured in
 * `project.mercurialmq.binary` with `dir` as the working directory. Operations that change the
 * repository build an argument list and hand it to `execute`, which returns Gradle's exec result.
 * Query methods instead capture standard output from `parent` or `summary` and test it with
 * multiline regular expressions.
 */
package au.com.zaltevia.gradle.mercurial.util

import org.gradle.api.Project

class MercurialUtilImpl implements MercurialUtil {
    def pushChanges(Project project, dir, String destination = null) {
        def arguments = ['push']

        // Groovy truth treats both null and an empty string as false, so either one runs a bare
        // `push`.
        if (destination) {
            arguments << destination
        }

        return execute(project, dir, arguments)
    }

    def pullChanges(Project project, dir, String source = null) {
        def arguments = ['pull']

        if (source) {
            arguments << source
        }

        return execute(project, dir, arguments)
    }

    def popAllPatches(Project project, dir) {
        return execute(project, dir, [
                'qpop',
                '-a'
        ])
    }

    def pushAllPatches(Project project, dir) {
        return execute(project, dir, [
                'qpush',
                '-a'
        ])
    }

    def pushToPatch(Project project, dir, String targetPatch) {
        return execute(project, dir, [
                'qpush',
                targetPatch
        ])
    }

    def selectGuards(Project project, dir, List guards) {
        // List concatenation, so an empty `guards` list runs just `qselect`.
        def arguments = ['qselect'] + guards

        return execute(project, dir, arguments)
    }

    def applyTag(Project project, dir, String tag, String rev = null) {
        def arguments = ['tag']

        // For example, tag 'v1' with rev 'abc' gives ['tag', '-r', 'abc', 'v1'].
        if (rev) {
            arguments << '-r'
            arguments << rev
        }

        arguments << tag

        return execute(project, dir, arguments)
    }

    def update(Project project, dir, String rev = null) {
        def arguments = ['update']

        if (rev) {
            arguments += [
                    '-r',
                    rev
            ]
        }

        return execute(project, dir, arguments)
    }

    @Override
    String getParentNode(Project project, dir) {
        def stdout = new ByteArrayOutputStream()
        project.exec {
            commandLine project.mercurialmq.binary,
                    'parent',
                    '--template', '{node|short}'
            standardOutput = stdout
            workingDir dir
        }
        return stdout.toString()
    }

    protected String getSummary(Project project, dir) {
        def stdout = new ByteArrayOutputStream()
        project.exec {
            commandLine project.mercurialmq.binary,
                    'summary'
            standardOutput = stdout
            workingDir dir
        }
        return stdout.toString()
    }

    @Override
    boolean isPatched(Project project, dir) {
        // Coercing the matcher to boolean runs `find()`, so any "parent:" line containing " qtip"
        // means the working parent is the topmost applied patch.
        return (getSummary(project, dir) =~ '(?m)^parent: .+ qtip') as boolean
    }

    @Override
    boolean hasPatches(Project project, dir) {
        return (getSummary(project, dir) =~ '(?m)^mq:') as boolean
    }

    @Override
    boolean hasChanges(Project project, dir) {
        // Negated, so output with no "commit:" line marked "(clean)" is reported as having
        // changes.
        return !(getSummary(project, dir) =~ '(?m)^commit:.*\\(clean\\)')
    }

    protected def execute(Project project, dir, List arguments) {
        // By default Gradle's exec throws when the command exits non-zero.
        return project.exec {
            executable project.mercurialmq.binary
            args arguments
            workingDir dir
        }
    }

    @Override
    def cloneRepository(Project project, dir, String source, Boolean includePatchQueue) {
        // A null `includePatchQueue` is falsy under Groovy truth, so it falls back to a plain
        // `clone`.
        def arguments = includePatchQueue ?
                ['qclone'] : ['clone']

        arguments << source

        return execute(project, dir, arguments)
    }
}
