/*
 * Gradle task whose action logs the source, then passes the project, working directory and URL to
 * the mercurial object's pullChanges, returning its result.
 */
package au.com.zaltevia.gradle.mercurial.task

import org.gradle.api.tasks.TaskAction

/**
 * Task type to pull (update a local copy of) a Mercurial repository.
 *
 */
class HgPull extends HgBaseTask {

  /**
   * URL of the Mercurial repository to pull.
   *
   * <p>If left unset, the default pull path is used.</p>
   */
  String sourceUrl

  /**
   * Task action that performs the pull operation.
   *
   * @return Result of the pull operation.
   */
  @TaskAction
  def pull() {
    // Groovy's elvis logs a null or empty URL as 'default'.
    logger.info "Hg: pulling any changes from ${sourceUrl ?: 'default'}"
    // The URL goes through unchanged, never replaced by 'default'.
    return mercurial.pullChanges(project, workingDir, sourceUrl)
  }
}
