/*
 * URL builder for tracking uploads: after parsing it computes the cache key, it supplies the
 * AtomManager atom parameters for requests, and it reports request type 4.
 */
package com.quavatro.ingkee.sdkplugin.track;

import com.quavatro.ingkee.common.base.atom.AtomManager;
import com.quavatro.ingkee.common.network.builder.InkeURLBuilder;

import java.util.Map;

/**
 * 埋点上报请求的URL构建配置
 */
public class TrackUrlBuilder extends InkeURLBuilder {

    @Override
    protected void parseAfter() {
        parseCacheKey();
    }

    @Override
    protected Map<String, String> getAtomParamsMap() {
        return AtomManager.getInstance().getAtomParams();
    }

    @Override
    public byte getReqType() {
        return 4;
    }

}
