/*
 * Holds one integer constant, zero, and no other members.
 */
package com.dalsalia.ddz;

public class BR {
    public static final int _all = 0;
}
