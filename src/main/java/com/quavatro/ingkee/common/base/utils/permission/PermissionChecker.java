/*
 * Tells which of the storage, phone-state and fine-location permissions the app holds, using the
 * app-wide context from AppContext, and can send the user to this app's system settings page. Both
 * getDeniedPermissions overloads end in one check loop, which hasPermissions builds on. isGranted
 * checks a single permission on its own.
 */
package com.quavatro.ingkee.common.base.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.quavatro.ingkee.common.base.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the permissions the SDK needs: storage, phone and location.
 */
public class PermissionChecker {

    /**
     * The set that hasPermissions checks; getDeniedPermissions reports missing ones in this same
     * order.
     */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * True when every required permission is held.
     */
    public static boolean hasPermissions() {
        return getDeniedPermissions(AppContext.getContext(), REQUIRED_PERMISSIONS).length == 0;
    }

    /**
     * The permissions of perms that are not held, in their order.
     */
    public static String[] getDeniedPermissions(Activity activity, String[] perms) {
        // The cast picks the package-private Context overload; without it this call would resolve
        // to itself and recurse forever.
        return getDeniedPermissions((Context) activity, perms);
    }

    static String[] getDeniedPermissions(Context context, String[] perms) {
        List<String> denied = new ArrayList<>();
        for (String perm : perms) {
            // Any result but PERMISSION_GRANTED counts as denied. An empty perms gives an empty
            // array, so hasPermissions would then be true.
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                denied.add(perm);
            }
        }
        return denied.toArray(new String[0]);
    }

    /**
     * Opens the system's settings screen of this app, where the user can grant permissions.
     */
    public static void openPermissionSettings(Activity activity) {
        // A package: URI carrying this app's package name makes the details screen open for this
        // app and not another.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * True when the phone state may be read (SIM and operator).
     */
    public static boolean isGranted() {
        // Checks only READ_PHONE_STATE, independent of whether the other two required permissions
        // are held.
        return ContextCompat.checkSelfPermission(AppContext.getContext(),
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
