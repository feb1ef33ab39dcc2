/*
 * Requests the runtime permissions passed in the launching intent and returns the outcome to the
 * caller through setResult. onCreate reads the permission array from EXTRA_PERMISSION_ARGS and
 * finishes at once when it is missing or empty. Otherwise requestPermission hands the array to
 * InkePermission. The system result reaches onRequestPermissionsResult, which forwards it to
 * InkePermission together with this activity as the PermissionCallbacks target. Both
 * onPermissionsGranted and onPermissionsDenied finish the activity, and each sets a result only
 * when the reported list has as many entries as were requested.
 */
package com.quavatro.ingkee.sdkplugin.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quavatro.ingkee.common.base.utils.Logger;
import com.quavatro.ingkee.common.base.utils.collection.CollectionUtils;
import com.quavatro.ingkee.common.base.utils.permission.InkePermission;
import com.quavatro.ingkee.sdkplugin.R;

import java.util.List;

/**
 * 申请传入的权限，并通过setResult返回授权结果
 */
public class InkePermissionActivity extends Activity implements InkePermission.PermissionCallbacks {


    /**
     * The result intent carries RESULT_GRANTED or RESULT_DENIED under EXTRA_PERMISSION_RESULT, and
     * the reported permissions under EXTRA_PERMISSION_ARGS, the same key used for the input array.
     */
    public static final String EXTRA_PERMISSION_ARGS = "inke_permission_args";
    public static final String EXTRA_PERMISSION_RESULT = "inke_permission_result";
    public static final int RESULT_GRANTED = 1;
    public static final int RESULT_DENIED = 0;

    /**
     * Request code passed to InkePermission; callbacks with any other code skip setting a result
     * and just finish.
     */
    public static final int REQUEST_CODE = 1001;
    public static final String TAG = InkePermissionActivity.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inke_permission_activity);

        if (getIntent() != null) {
            permissionArgs = getIntent().getStringArrayExtra(EXTRA_PERMISSION_ARGS);
        }

        Logger.info(TAG, "permissionArgs= " + permissionArgs);
        // With nothing to request the activity closes, so the caller sees the default canceled
        // result with no data.
        if(permissionArgs == null || permissionArgs.length ==0){
            finish();
            return;
        }
        requestPermission();
    }


    /**
     * Permissions read from the launching intent; it stays null when the intent is null or has no
     * such extra.
     */
    String[] permissionArgs;

    void requestPermission() {
        Logger.info(TAG, "requestPermission");
        InkePermission.requestPermissions(this, getResources().getString(R.string.open_need_permission), REQUEST_CODE, permissionArgs);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Logger.info(TAG, "permission onRequestPermissionsResult ");
        InkePermission.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Logger.info(TAG, "permission onPermissionsGranted ");
        switch (requestCode) {
            case REQUEST_CODE:
                // A result is set only when the callback covers every requested permission and
                // InkePermission confirms all are held. For example, 3 requested and 2 reported
                // sets no result, so finish leaves the default canceled result.
                if (!CollectionUtils.isEmpty(perms) && perms.size() == permissionArgs.length && InkePermission.hasPermissions(permissionArgs)) {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_PERMISSION_RESULT, RESULT_GRANTED);
                    data.putExtra(EXTRA_PERMISSION_ARGS, perms.toArray(new String[0]));
                    // The activity result code is RESULT_OK for both outcomes, so callers must
                    // read EXTRA_PERMISSION_RESULT to tell granted from denied.
                    setResult(Activity.RESULT_OK, data);
                    Logger.info(TAG, "permission onPermissionsGranted result ");
                }
                break;
        }
        finish();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.info(TAG, "permission onPermissionsDenied ");
        switch (requestCode) {
            case REQUEST_CODE:
                // Same count check as the granted path but without a hasPermissions check, so
                // RESULT_DENIED is sent only when the denied list is as long as the requested
                // array.
                if (!CollectionUtils.isEmpty(perms) && perms.size() == permissionArgs.length) {
                    Intent data = new Intent();
                    data.putExtra(EXTRA_PERMISSION_RESULT, RESULT_DENIED);
                    data.putExtra(EXTRA_PERMISSION_ARGS, perms.toArray(new String[0]));
                    setResult(Activity.RESULT_OK, data);
                    Logger.info(TAG, "permission onPermissionsDenied result ");
                }
                break;
        }
        finish();
    }

}
