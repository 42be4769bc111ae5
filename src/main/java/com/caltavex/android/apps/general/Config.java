/*
 * Lazily reads configuration strings from the app's string resources by name and caches each one
 * in a static field, so only the first call for a value touches Resources. Each getter finds the
 * resource ID with getIdentifier on the package name and then reads the string. If no resource of
 * that name exists, the ID is 0 and getString throws Resources.NotFoundException. App.context must
 * be available before any getter runs, except getDefaultAppName, which uses the context it is
 * given.
 */
package com.caltavex.android.apps.general;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.caltavex.android.apps.App;

public class Config {

    /**
     * Public, so other code can set or read it directly; the getter fills it only while it is
     * still null.
     */
    public static String appId;
    public static String appVersion;
    public static String serverUrl;
    private static String trackingID;
    private static String shopKey;
    private static String supportEmail;
    private static String defaultAppName;

    private static String UiColor;
    /**
     * Unlike the other fields, this one is a fixed value and is not read from resources.
     */
    public static String weeklyPuzzleMessageTitle = "weeklypuzzlemessagetitle";

    public static String getServerUrl() {
        if( serverUrl == null) {
            serverUrl = App.context().getResources().getString(App.context().getResources().getIdentifier("MbsServerUrl", "string", App.context().getPackageName()));
        }
        return serverUrl;
    }

    public static String getAppId() {

        if( appId == null) {
            appId = App.context().getResources().getString(App.context().getResources().getIdentifier("AppID", "string", App.context().getPackageName()));
        }
        return appId;
    }

    /**
     * Reads versionName from the installed package info. On any exception it returns "0.0.0"
     * without caching it, so the next call tries again.
     */
    public static String getAppVersion() {

        try {
            if( appVersion == null) {
                Context context = App.context();
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                appVersion = packageInfo.versionName;
            }

            return appVersion;

        } catch( Exception e) {
            return "0.0.0";
        }
    }

    public static String getTrackingID() {
        if( trackingID == null) {
            trackingID = App.context().getResources().getString(App.context().getResources().getIdentifier("GAtrackingID", "string", App.context().getPackageName()));
        }
        return trackingID;
    }

    public static String getShopKey() {
        if( shopKey == null) {
            shopKey = App.context().getResources().getString(App.context().getResources().getIdentifier("ShopKey", "string", App.context().getPackageName()));
        }
        return shopKey;
    }

    public static String getSupportEmail()
    {
        if (supportEmail == null) {
            supportEmail = App.context().getResources().getString(App.context().getResources().getIdentifier("SupportEmail", "string", App.context().getPackageName()));
        }
        return supportEmail;
    }

    /**
     * Caches the value from whichever context is passed first; later calls return that value
     * whatever context they pass.
     */
    public static String getDefaultAppName(Context context) {
        if( defaultAppName == null) {
            defaultAppName = context.getResources().getString(context.getResources().getIdentifier("DefaultAppName", "string", context.getPackageName()));
        }
        return defaultAppName;
    }

    public static String getUiColor() {
        if( UiColor == null) {
            UiColor = App.context().getResources().getString(App.context().getResources().getIdentifier("UiColor", "string", App.context().getPackageName()));
        }
        return UiColor;
    }
}
