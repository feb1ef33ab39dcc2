/*
 * Shared HTTP constants: a refresh interval of 20 and a default of 60000 milliseconds.
 */
package com.quavatro.ingkee.common.network.http;

public class Configs {

    /**
     * default refresh interval
     */
    public static final int REFRESH_TIME = 20;

    public static final int DEFAULT_MILLISECONDS = 60 * 1000;

}
