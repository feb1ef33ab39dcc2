package com.quavatro.ingkee.common.base.utils;

/**
 * Marker for classes whose names and fields must survive obfuscation (read by reflection or Gson).
 */
public interface ProguardKeep {
}
