/*
 * Compile-time switch, with DEBUG fixed to false.
 */
package com.quavatro.ingkee.sdkplugin.config;

public class DebugFlags {
    public static final boolean DEBUG = false;
}
