package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's install report; the ad service behind it is not rebuilt.
 * publishInstallAsync sends nothing: it writes to the log the report it would send, which does
 * not block the caller.
 */
public final class Settings {

    public static void publishInstallAsync(Context context, String applicationId) {
        // This only writes a log line; the Facebook SDK posts the report to Facebook.
        Log.i("FacebookSettings", "install report: application id " + applicationId
                + ", package " + context.getPackageName());
    }
}
