/*
 * Plugin metadata model extending BaseModel with version, md5 and local path, plus a download URL
 * that Gson maps to and from the JSON key sdk_url.
 */
package com.quavatro.ingkee.sdkplugin.entity;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.common.base.model.BaseModel;

public class PluginEntity extends BaseModel {
  public String version;
  public String md5;
  public String localPath;
  @SerializedName("sdk_url")
  public String downloadUrl;

  @Override
  public String toString() {
    return "PluginEntity{" + ", version='" + version + '\'' + ", md5='" + md5 + '\'' +
        ", localPath='" + localPath + '\'' + ", downloadUrl=" + downloadUrl +
        '\'' + '}';
  }
}
