package com.dalsalia.ddz;

public final class Manifest {
  /**
   * Permission name strings, each built on the com.dalsalia.ddz package prefix.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.dalsalia.ddz.permission.C2D_MESSAGE";
    public static final String MESSAGE = "com.dalsalia.ddz.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.dalsalia.ddz.permission.MIPUSH_RECEIVE";
  }
}
