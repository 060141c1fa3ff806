/*
 * Runs a real Gradle build that applies the database plug-in and has two DbBaseTask tasks, one
 * taking the extension's settings, one overriding the port.
 */
package au.com.zaltevia.gradle

import org.junit.Test

class DatabasePluginTest {
    @Test
    void tasksTakeTheExtensionsSettingsUnlessTheySetTheirOwn() {
        def output = new GradleBuild().gradle('''
            apply plugin: 'au.com.zaltevia.database'
            import au.com.zaltevia.gradle.database.task.DbBaseTask
            task shared(type: DbBaseTask) { doLast { println "shared $username $password $host $port $driver" } }
            task own(type: DbBaseTask) { port = '5433'; doLast { println "own $username $password $host $port $driver" } }
            database {
                username = 'app'
                password = 'secret'
                host = 'db.example'
                port = '5432'
                driver = 'org.postgresql.Driver'
            }
        ''', 'shared', 'own')
        assert output.contains('shared app secret db.example 5432 org.postgresql.Driver')
        assert output.contains('own app secret db.example 5433 org.postgresql.Driver')
    }
}
