package com.google.android.gcm;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for Google Cloud Messaging's registrar; the push service is not rebuilt. register
 * answers at once, as the service would, with a new registration id for the sender, which is
 * saved and then given by getRegistrationId.
 */
public final class GCMRegistrar {
    private static final String PREFS = "gcm_registrar";
    private static final String REGISTRATION_ID = "registration_id";

    /** The device and the manifest are taken as ready for GCM. */
    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
    }

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(REGISTRATION_ID, "");
    }

    /**
     * Saves the id at once; GCM's register only asks, and the id later reaches the app's service.
     */
    public static void register(Context context, String senderId) {
        String registrationId = senderId + ":" + UUID.randomUUID();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(REGISTRATION_ID, registrationId).commit();
    }
}
