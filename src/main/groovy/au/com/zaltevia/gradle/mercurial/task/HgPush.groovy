/*
 * Gradle task that pushes Mercurial changes either to each collected remote URL or, when none were
 * given, to the repository's default destination. The setters append rather than replace, so
 * repeated remote and remotes settings accumulate, and push then works through the list in
 * insertion order.
 */
package au.com.zaltevia.gradle.mercurial.task

import org.gradle.api.tasks.TaskAction

/**
 * Mercurial push to remote(s)/default.
 * <p/>
 * <code>
 * hgPush {
 *     remote('ssh://user@hg.example/path/to/repo')
 *     remotes = [
 *         "https://hg.example/hg/user/repo1",
 *         "https://hg.example/hg/user/repo2"
 *     ]
 * }
 * </code>
 */
class HgPush extends HgBaseTask {
    List<String> remotesList = []

    /**
     * Add single remote to push to
     * @param remote URI of remote to push to
     * @return the new list of remotes
     */
    def setRemote(String remote) {
        remotesList << remote
    }

    /**
     * Append remotes supplied to list of remotes to push to
     * @param remotelist URIs of remotes to push to
     * @return concatenated list of existing and new remotes
     */
    def setRemotes(List<String> remotelist) {
        // Builds a new concatenated list and reassigns it; duplicate URLs are kept and pushed
        // twice.
        remotesList += remotelist
    }

    @TaskAction
    def push() {
        // Groovy truth treats an empty list as false, so the default branch runs when no remotes
        // were set.
        if (remotesList) {
            remotesList.each { remoteUrl ->
                logger.info("Hg: pushing to $remoteUrl")
                // If a push throws, the loop stops and later remotes are not pushed.
                mercurial.pushChanges(project, workingDir, remoteUrl)
            }
        } else {
            //No remotes specified - assume default remote
            logger.info("Hg: pushing to default destination")
            mercurial.pushChanges(project, workingDir)
        }
    }
}
