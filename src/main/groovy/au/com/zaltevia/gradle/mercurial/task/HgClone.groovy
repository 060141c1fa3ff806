/*
 * Gradle task whose action logs the source URL, then passes the project, working directory, URL
 * and patch-queue flag to the mercurial object's cloneRepository, returning its result.
 */
package au.com.zaltevia.gradle.mercurial.task

import org.gradle.api.tasks.TaskAction

/**
 * Task type to clone (create a local copy of) a Mercurial repository.
 *
 */
class HgClone extends HgBaseTask {

  /**
   * URL of the Mercurial repository to clone.
   */
  String sourceUrl

  /**
	 * Flag indicating if the repository's patch queue should also be included in the clone operation (defaults to false).
	 */
  Boolean includePatchQueue = false

  /**
   * Task action that performs the clone operation.
   *
   * @return Result of the clone operation.
   */
  @TaskAction
  def clone() {
    logger.info "Hg: cloning repository ${sourceUrl}"
    // The patch queue is left out unless the build sets the flag.
    return mercurial.cloneRepository(project, workingDir, sourceUrl, includePatchQueue)
  }
}
