/*
 * Four request priorities whose ordinals rise in declared order from LOW to IMMEDIATE.
 */
package com.quavatro.ingkee.common.network.http.priority;

public enum Priority {
    LOW, NORMAL, HIGH, IMMEDIATE
}
