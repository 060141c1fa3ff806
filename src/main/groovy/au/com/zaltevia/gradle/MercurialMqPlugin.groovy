/*
 * Applying the plugin adds a project extension named mercurialmq, so builds can configure its
 * settings.
 */
package au.com.zaltevia.gradle

import org.gradle.api.Plugin
import org.gradle.api.Project

class MercurialMqPlugin implements Plugin<Project> {
	void apply(Project project) {
	    project.extensions.create("mercurialmq", MercurialMqPluginExtension)
	}
}
