/*
 * Holds database connection settings as string properties, each with a Groovy-generated getter and
 * setter.
 */
package au.com.zaltevia.gradle

class DatabasePluginExtension {
    String username
    String password
    String host
    String port
    String driver
}
