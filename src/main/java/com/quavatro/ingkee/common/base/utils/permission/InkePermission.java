/*
 * Wraps runtime permission requests. requestPermissions asks the system directly or after a
 * rationale dialog. The system's answer comes back to the activity's onRequestPermissionsResult,
 * which hands it to onRequestPermissionsResult here. That method splits the answer and reports to
 * the activity when it implements PermissionCallbacks. hasPermissions needs AppContext to be set.
 */
package com.quavatro.ingkee.common.base.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.quavatro.ingkee.common.base.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests: asks the system (after the rationale when the system says one
 * should be shown) and hands the answer to the activity's PermissionCallbacks.
 */
public class InkePermission {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * True only when no permission in perms is denied; an empty array counts as granted.
     */
    public static boolean hasPermissions(String[] perms) {
        return PermissionChecker.getDeniedPermissions(AppContext.getContext(), perms).length == 0;
    }

    public static void requestPermissions(final Activity activity, String rationale, final int requestCode, final String... perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            // OR over all permissions: one that needs a rationale makes the dialog appear for the
            // whole request.
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!showRationale) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        // The dialog cannot be cancelled and has only an OK button, so the request goes ahead only
        // once the user taps OK.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, perms, requestCode);
                    }
                })
                .show();
    }

    /**
     * Splits the system's answer into granted and denied lists and reports each non-empty one to
     * callbacks, when it is a PermissionCallbacks.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object callbacks) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults must be at least as long as permissions, since the same index is read from
        // both; an interrupted request gives empty arrays and no callback.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!(callbacks instanceof PermissionCallbacks)) {
            return;
        }
        PermissionCallbacks cb = (PermissionCallbacks) callbacks;
        // Granted permissions are reported before denied ones, and a list that is empty is not
        // reported at all.
        if (!granted.isEmpty()) {
            cb.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            cb.onPermissionsDenied(requestCode, denied);
        }
    }
}
