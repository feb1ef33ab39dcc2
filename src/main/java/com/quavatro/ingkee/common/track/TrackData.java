/*
 * Holds one tracking event as a mutable record. Its public fields are filled by
 * DefaultTrackDataFactory and written by Gson under the names in @SerializedName, so chk appears
 * as md_chk. Records are pooled through TrackDataPool and reused after recycle, so a caller must
 * not keep one after handing it back.
 */
package com.quavatro.ingkee.common.track;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.common.base.utils.ProguardKeep;

public class TrackData implements ProguardKeep {
    /**
     * Computed by the factory's checksum function after all other fields are set.
     */
    @SerializedName("md_chk")
    public String chk;

    @SerializedName("md_userid")
    public String userId;

    @SerializedName("md_path")
    public String path;

    @SerializedName("md_logid")
    public String logId;

    /**
     * 递增的seq
     */
    @SerializedName("seq")
    public String seq;

    /**
     * 连续的使用时间里，保持不变的id
     */
    @SerializedName("md_session")
    public String session;

    /**
     * DefaultTrackDataFactory always sets this to "1".
     */
    @SerializedName("md_mod")
    public String mod;

    @SerializedName("md_eid")
    public String eventId;

    /**
     * 埋点时间
     */
    @SerializedName("md_etime")
    public String when;

    /**
     * 点击事件定义为click，visit事件定义为visit
     */
    @SerializedName("md_etype")
    public String type;

    /**
     * 对应的实体类信息
     */
    @SerializedName("md_einfo")
    public Object info;

    @SerializedName("md_xl_packagename")
    public String xl_packagename;

    /**
     * Clears the references, info included, so a pooled record does not keep the tracked object
     * alive. seq is not cleared here; the next create sets it again.
     */
    public void recycle() {
        this.chk = null;
        this.userId = null;
        this.path = null;
        this.session = null;
        this.eventId = null;
        this.when = null;
        this.type = null;
        this.info = null;
        this.mod = null;
        this.logId = null;
        this.xl_packagename = null;
    }

    /**
     * Used when Tracker logs records and batches; info is printed through its own toString.
     */
    @Override
    public String toString() {
        return "TrackData{" +
                "chk='" + chk + '\'' +
                ", userId='" + userId + '\'' +
                ", path='" + path + '\'' +
                ", logId='" + logId + '\'' +
                ", seq='" + seq + '\'' +
                ", session='" + session + '\'' +
                ", mod='" + mod + '\'' +
                ", eventId='" + eventId + '\'' +
                ", when='" + when + '\'' +
                ", type='" + type + '\'' +
                ", info=" + info +
                ", xl_packagename='" + xl_packagename + '\'' +
                '}';
    }
}
