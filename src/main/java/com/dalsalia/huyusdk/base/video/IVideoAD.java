/*
 * Video ad contract: show it on an Activity, send its events to one listener, toggle the download
 * bar.
 */
package com.dalsalia.huyusdk.base.video;

import android.app.Activity;

import com.dalsalia.huyusdk.base.IAD;

public interface IVideoAD extends IAD {

    void showVideoAD(Activity activity);

    void setVideoADListener(IVideoADListenerWithAD adListener);

    void setShowDownLoadBar(boolean showDownLoadBar);

}
