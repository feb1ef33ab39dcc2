#!/bin/sh
# Makes the stand-in plugin zip stubs/ingkee/inkesdk_1.0.0.zip (served by stubserver.PluginServer)
# and its copy src/main/assets/inkesdk_1.0.0.zip (installed by PluginSdkInstaller): a top folder
# inkesdk_1.0.0/ with inke.json and a tiny plugin APK (package com.quavatro.ingkee.sdk) made by aapt.
set -e
cd "$(dirname "$0")"
name=inkesdk_1.0.0
tmp=$(mktemp -d)
mkdir "$tmp/$name"
aapt package -f -M plugin/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -F "$tmp/$name/inke_live.apk"
cp plugin/inke.json "$tmp/$name/"
rm -f "$name.zip"
(cd "$tmp" && zip -q -X -r - "$name") > "$name.zip"
cp "$name.zip" "../../src/main/assets/$name.zip"
rm -rf "$tmp"
