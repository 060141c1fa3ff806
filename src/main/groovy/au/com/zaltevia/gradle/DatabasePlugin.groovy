/*
 * Applying the plugin adds a project extension named database, whose connection settings become
 * the defaults of every DbBaseTask; a setting made on the task itself wins.
 */
package au.com.zaltevia.gradle

import au.com.zaltevia.gradle.database.task.DbBaseTask
import org.gradle.api.Plugin
import org.gradle.api.Project

class DatabasePlugin implements Plugin<Project> {
	void apply(Project project) {
	    def extension = project.extensions.create("database", DatabasePluginExtension)
	    project.tasks.withType(DbBaseTask) { task ->
	        ['username', 'password', 'host', 'port', 'driver'].each { name ->
	            task.conventionMapping.map(name) { extension."$name" }
	        }
	    }
	}
}
