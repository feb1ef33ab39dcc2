/*
 * Exposes the common request params to the track upload through a single instance.
 */
package com.quavatro.ingkee.common.base.atom;

import com.quavatro.ingkee.common.base.model.CommonParamsManager;

import java.util.Map;

/**
 * The atom (common) params added to the track upload URL.
 */
public class AtomManager {

    private static final AtomManager INSTANCE = new AtomManager();

    public static AtomManager getInstance() {
        return INSTANCE;
    }

    /**
     * Delegates to CommonParamsManager, so each call returns a fresh map built from the client
     * params as they are at that moment.
     */
    public Map<String, String> getAtomParams() {
        return CommonParamsManager.get().getParams();
    }
}
