/*
 * Implements TrackUploader by serializing a batch of tracking records to JSON, gzip-compressing it
 * and posting the bytes to the upload endpoint. The parsed server response decides which of the
 * two caller-supplied callbacks runs.
 */
package com.quavatro.ingkee.sdkplugin.track;

import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.util.Log;

import com.quavatro.ingkee.common.base.model.BaseModel;
import com.quavatro.ingkee.common.base.utils.GzipUtils;
import com.quavatro.ingkee.common.network.builder.URLBuilder;
import com.quavatro.ingkee.common.network.helper.CrashReportAction1;
import com.quavatro.ingkee.common.network.http.HttpWorkerWrapper;
import com.quavatro.ingkee.common.network.http.param.ParamByteEntity;
import com.quavatro.ingkee.common.network.http.responser.RspInkeDefault;
import com.quavatro.ingkee.common.track.TrackData;
import com.quavatro.ingkee.common.track.TrackJsons;
import com.quavatro.ingkee.common.track.TrackUploader;

import java.util.List;

import rx.functions.Action1;

class TrackDataUploader implements TrackUploader {
    private static final String TAG = "TrackDataUploader";

    private static final String UPLOAD_URL = "https://track.upload.example/log/upload";

    @Override
    public void upload(@NonNull @Size(min = 1) List<TrackData> trackDatas, @NonNull final Runnable onSuccess, @NonNull final Runnable onFailure) {
        final String json = TrackJsons.toJson(trackDatas);
        Log.d(TAG, String.format("要发送的埋点：%s", json));
        // json.getBytes() encodes with the platform default charset before compression.
        final byte[] gzip = GzipUtils.compress(json.getBytes());
        // When compression yields nothing, the method returns without running onSuccess or
        // onFailure, so the caller gets no callback for this batch.
        if (gzip == null || gzip.length == 0) {
            return;
        }

        TrackDataUploadParams params = new TrackDataUploadParams();
        params.bytes = gzip;
        HttpWorkerWrapper.post(params, new RspInkeDefault<>(BaseModel.class), null, (byte) 0)
                .subscribe(new Action1<RspInkeDefault<BaseModel>>() {
                    @Override
                    public void call(RspInkeDefault<BaseModel> rsp) {
                        // Only a response reporting success counts; any other parsed response runs
                        // onFailure, while errors raised by the request stream go to
                        // CrashReportAction1 instead.
                        if (rsp.isSuccess()) {
                            onSuccess.run();
                        } else {
                            onFailure.run();
                        }
                    }
                }, new CrashReportAction1("Json协议埋点系统数据上传"));
    }

    /**
     * The annotation ties these params to UPLOAD_URL and to TrackUrlBuilder, which assembles the
     * request; the gzip bytes set on the inherited bytes field form the body.
     */
    @URLBuilder.Path(builder = TrackUrlBuilder.class, url = UPLOAD_URL)
    private static class TrackDataUploadParams extends ParamByteEntity {
    }
}
