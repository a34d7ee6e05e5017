/*
 * Reads the app's own version name and code from the PackageManager through App.getContext, and
 * swallows any failure so callers get "" or 0 instead of an exception.
 */
package org.noear.h5;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 获取版本信息
 */
public final class VersionUtils {

    public static String getVersionName() {
        String versionName ="";
        try{
            versionName = getPackageInfo().versionName;
        }catch(Exception e){
        }
        return versionName;
    }
    public static int getVersionCode() {
        int versionCode = 0;
        try{
            versionCode = getPackageInfo().versionCode;
        }catch(Exception e){
        }
        return versionCode;

    }

    /**
     * 获取 PackageInfo
     *
     * @throws PackageManager.NameNotFoundException
     */
    private static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        // The package is looked up by the app's own package name with no flags, so only the basic
        // PackageInfo fields are filled.
        PackageManager packageManager = App.getContext().getPackageManager();
        return packageManager.getPackageInfo(App.getContext().getPackageName(), 0);
    }
}
