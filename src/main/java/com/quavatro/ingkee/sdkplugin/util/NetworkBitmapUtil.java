/*
 * Stateless static helpers for three separate jobs: querying connectivity through
 * ConnectivityManager, turning a string's digits into a scaled int, and decoding a Bitmap from a
 * file. Each public entry point that takes raw input filters it first and then delegates, as
 * parseDigitsToInt does to parseScaledInt and decodeBitmapFromPath does to decodeBitmapFile.
 */
package com.quavatro.ingkee.sdkplugin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetworkBitmapUtil {

    /**
     * 检查网络状态是否可用
     *
     * @return false为不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true as soon as any active network entry exists, without the available and
        // connected checks that isWifiConnected applies.
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = mConnectivityManager.getActiveNetworkInfo();

        // All four checks must pass, so a connected mobile network or a Wi-Fi network that is not
        // yet connected both give false.
        if (mWifi != null && mWifi.isAvailable() && mWifi.isConnected() && mWifi.getType() == ConnectivityManager.TYPE_WIFI)

            return true;
        else
            return false;
    }

    /**
     * lcount must be non-null. Every non-digit character is removed first, so "3.25" becomes "325"
     * and then 3250.
     */
    public static int parseDigitsToInt(String lcount) {
        String regEx = "[^0-9]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(lcount);
        String s = matcher.replaceAll("");
        s = s.trim();
        return parseScaledInt(s);
    }

    /**
     * Pads short digit strings to four-digit magnitude: "5" gives 5000, "12" gives 1200, "325"
     * gives 3250; four or more digits are returned as parsed, and an empty string gives 0.
     */
    public static int parseScaledInt(String digits) {
        int result = 0;
        if (digits.length() == 0) {
            return result;
        }
        // Integer.valueOf throws NumberFormatException when the digits exceed the int range.
        int value = Integer.valueOf(digits);
        switch (digits.length()) {
            case 1:
                value *= 1000;
                result = value;
                break;
            case 2:
                value *= 100;
                result = value;
                break;
            case 3:
                value *= 10;
                result = value;
                break;
            case 0:
                result = 0;
                break;
            default:
                result = value;
                break;
        }
        return result;
    }

    public static Bitmap decodeBitmapFromPath(String filepath)
    {
        if (TextUtils.isEmpty(filepath)) {
            return null;
        }
        File file = new File(filepath);
        return decodeBitmapFile(file);
    }

    public static Bitmap decodeBitmapFile(File file)
    {
        // Returns null when the file is missing, when BitmapFactory cannot decode it, or when
        // reading throws IOException or runs out of memory; these errors are only logged.
        Bitmap bm = null;
        FileInputStream fs = null;
        try {
            if (file.exists() == false){
                return bm;
            }
            fs = new FileInputStream(file);
            bm = BitmapFactory.decodeStream(fs);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally{
            // The stream is closed on every path, including after an OutOfMemoryError during
            // decoding.
            if(fs!=null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }
}
