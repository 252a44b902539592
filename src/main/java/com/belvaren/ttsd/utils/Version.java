package com.belvaren.ttsd.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Version {

    /**
     * The installed app's versionName, compared with the server's version_code. Empty if the
     * package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
