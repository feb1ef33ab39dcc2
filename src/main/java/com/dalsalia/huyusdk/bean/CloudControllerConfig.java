/*
 * Data holder for a remote control config: a version field v plus lists of PV, IntervalPV and
 * LimitPV entries.
 */
package com.dalsalia.huyusdk.bean;

import java.util.List;

public class CloudControllerConfig {

    public int v;
    public List<PV> mid_onoff;
    public List<IntervalPV> interval;
    public List<LimitPV> limit;
    public List<PV> wait_time;
    public List<PV> impr_request;
    public List<PV> expire_time;
    public List<PV> reload;

    /**
     * The string covers every list except reload.
     */
    @Override
    public String toString() {
        return "CloudControllerConfig{" +
                "v=" + v +
                ", mid_onoff=" + mid_onoff +
                ", interval=" + interval +
                ", limit=" + limit +
                ", wait_time=" + wait_time +
                ", impr_request=" + impr_request +
                ", expire_time=" + expire_time +
                '}';
    }
}
