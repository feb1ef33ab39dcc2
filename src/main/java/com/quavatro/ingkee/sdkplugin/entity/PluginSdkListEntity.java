/*
 * Wraps a list of PluginSdkEntity entries; the list stays null until assigned.
 */
package com.quavatro.ingkee.sdkplugin.entity;

import java.util.ArrayList;

public class PluginSdkListEntity {

    public ArrayList<PluginSdkEntity> list;
}
