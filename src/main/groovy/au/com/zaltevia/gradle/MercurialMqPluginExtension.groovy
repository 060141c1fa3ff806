/*
 * Holds the mercurialmq settings; binary defaults to a fixed hg path that builds may reassign.
 */
package au.com.zaltevia.gradle

class MercurialMqPluginExtension {
    def binary = '/usr/bin/hg'
}
