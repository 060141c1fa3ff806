/*
 * Base of the Mercurial task types: holds the mercurial object their actions call and the working
 * directory they hand to it, which is the project's directory unless the build sets another.
 */
package au.com.zaltevia.gradle.mercurial.task

import au.com.zaltevia.gradle.mercurial.util.MercurialUtil
import au.com.zaltevia.gradle.mercurial.util.MercurialUtilImpl
import org.gradle.api.DefaultTask

class HgBaseTask extends DefaultTask {

    /**
     * Runs the Mercurial commands of the task.
     */
    MercurialUtil mercurial = new MercurialUtilImpl()

    /**
     * Directory of the repository the task works in.
     */
    def workingDir = project.projectDir
}
