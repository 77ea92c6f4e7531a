/*
 * Looks up an application meta-data entry of this package and returns it as text.
 */
package com.dranodex.clsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class ManifestUtil {

    /**
     * Reads a meta-data value of the application in the manifest.
     */
    public static String getString(Context context, String key, String defValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Any stored type is turned into text; for example, an integer 42 gives "42". A
            // missing key, no meta-data or an unknown package gives defValue.
            if (metaData != null && metaData.containsKey(key)) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("meta-data " + key + " can't be read: " + e);
        }
        return defValue;
    }
}
