package com.quavatro.ingkee.common.base.model;

import com.quavatro.ingkee.common.base.utils.ProguardKeep;

/**
 * Base of the entities parsed from server replies.
 */
public class BaseModel implements ProguardKeep {
}
