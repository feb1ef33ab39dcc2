/*
 * Two constants, ALWAYS and BIND, with no fields or methods.
 */
package com.quavatro.ingkee.common.network.http;

public enum When {
    ALWAYS, BIND
}
