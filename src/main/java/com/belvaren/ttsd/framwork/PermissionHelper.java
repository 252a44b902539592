package com.belvaren.ttsd.framwork;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permissions for the photo screens. A request that is not yet granted asks the user and
 * returns false; the answer comes to the activity's onRequestPermissionsResult under 801 (camera)
 * or 802 (storage), where isPermission reads it.
 */
public class PermissionHelper {

    private static final int REQUEST_CAMERA = 801;
    private static final int REQUEST_PHOTO = 802;

    private static PermissionHelper permissionHelper;

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper();
        }
        return permissionHelper;
    }

    /**
     * True if the camera may be used now; otherwise asks for it (context must be an Activity).
     */
    public boolean requestCameraPermission(Context context) {
        return request(context, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    /**
     * True if the storage may be read and written now; otherwise asks for both.
     */
    public boolean requestPhotoPermission(Context context) {
        return request(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PHOTO);
    }

    /**
     * True when every one of the needed permissions is in the answer and was granted.
     */
    public boolean isPermission(String[] permissions, int[] grantResults, String[] needed) {
        for (String permission : needed) {
            boolean granted = false;
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (permission.equals(permissions[i])) {
                    granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    break;
                }
            }
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    private boolean request(Context context, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
                return false;
            }
        }
        return true;
    }
}
