/*
 * Declares the Mercurial operations a Gradle build can run on a repository: pushing and pulling
 * changesets, moving through the patch queue, selecting guards, tagging, updating, cloning, and
 * querying working-directory state. Every method takes the Project to act in plus an untyped repo
 * argument.
 */
package au.com.zaltevia.gradle.mercurial.util

import org.gradle.api.Project

/**
 * Interface for Mercurial utility tasks
 *
 */
public interface MercurialUtil {
	def pushChanges(final Project project, def repo, final String remote)
	/**
	 * Omits the remote, leaving its choice to the implementation.
	 */
	def pushChanges(Project project, def repo)
	def pullChanges(Project project, def repo, String remote)
	def pullChanges(Project project, def repo)
	def popAllPatches(Project project, def repo)
	def pushAllPatches(Project project, def repo)
	def pushToPatch(Project project, def repo, String patch)
	/**
	 * The guard list is raw, so element types are unchecked.
	 */
	def selectGuards(Project project, def repo, List guards)
	/**
	 * The def before String is redundant, so the tag is still typed String.
	 */
	def applyTag(Project project, def repo, def String tag, String revision)
	def applyTag(Project project, def repo, def String tag)
	def update(Project project, def repo, def String revision)
	def update(Project project, def repo)
	/**
	 * includePatchQueue is a boxed Boolean, so callers may pass null.
	 */
	def cloneRepository(Project project, def repo, def String url, Boolean includePatchQueue)
	
	/**
	 * Determine the node of the working directory's parent
	 * 
	 * @param project Project in which to perform the operation
	 */
	String getParentNode(Project project, def repo)

	/**
	 * Determine if there are any patches applied
	 * 
	 * @param project Project in which to perform the operation
	 */
	boolean hasPatches(Project project, def repo)

	/**
	 * Determine if there are outstanding changes that need to be committed 
	 * 
	 * @param project Project in which to perform the operation
	 */
	boolean hasChanges(Project project, def repo)

	/**
	 * Check if the working directory is patched
	 * 
	 * @param project Project in which to perform the operation
	 */
	boolean isPatched(Project project, def repo)

}
