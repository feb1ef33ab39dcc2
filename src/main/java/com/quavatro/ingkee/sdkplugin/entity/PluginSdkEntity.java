/*
 * Holds a filename, package name and local path, each defaulting to an empty string.
 */
package com.quavatro.ingkee.sdkplugin.entity;

public class PluginSdkEntity {

    public String filename = "";

    public String packagename = "";

    public String localPath = "";

}
