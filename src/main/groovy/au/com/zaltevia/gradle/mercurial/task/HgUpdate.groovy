/*
 * Updates a Mercurial working copy as a Gradle task: it refuses to run with uncommitted changes,
 * pops any applied queue patches, updates to the branch, selects guards, then pushes patches back.
 */
package au.com.zaltevia.gradle.mercurial.task

import org.gradle.api.GradleException
import org.gradle.api.tasks.TaskAction

class HgUpdate extends HgBaseTask {

  /**
   * The repository branch to update the working directory to.
   */
  @SuppressWarnings("unused")
  String branch
  /**
   * The patch to push to after updating.
   */
  @SuppressWarnings("unused")
  String targetPatch
  /**
   * The queue guards to select after updating.
   */
  @SuppressWarnings("unused")
  List<String> guards = []
  /**
   * Push patches after updating even if all patches (if any) were already applied.
   */
  @SuppressWarnings("unused")
  boolean forceApply = false

  @TaskAction
  def update() {
    logger.info "Hg: updating working copy${branch ? ' to branch ' + branch : ''}${targetPatch ? ' patch ' + targetPatch : ''}${guards ? ' applying guards ' + guards.join(',') : ''}"
    // Records whether patches were applied before the update, so they can be reapplied afterwards.
    def wasPatched = false
    if (mercurial.hasChanges(project, workingDir)) {
      throw new GradleException("Changes exist: can not update working copy.")

    }
    if (mercurial.isPatched(project, workingDir)) {
      mercurial.popAllPatches(project, workingDir)
      wasPatched = true
    }
    mercurial.update(project, workingDir, branch)
    if (guards) mercurial.selectGuards(project, workingDir, guards)
    // A target patch takes precedence: even when patches were applied before, only those up to
    // targetPatch are pushed, not all.
    if (targetPatch) {
      return mercurial.pushToPatch(project, workingDir, targetPatch)
    } else if (wasPatched || forceApply) {
      return mercurial.pushAllPatches(project, workingDir)
    }
  }
}
