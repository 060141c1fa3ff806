/*
 * Gradle task type carrying the same database connection string properties, with no task action of
 * its own.
 */
package au.com.zaltevia.gradle.database.task

import org.gradle.api.DefaultTask

class DbBaseTask extends DefaultTask {

    String username
    String password
    String host
    String port
    String driver

}
