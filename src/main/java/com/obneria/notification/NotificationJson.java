/*
 * Stores scheduled notifications in private shared preferences so they can be restored after a
 * reboot, together with a flag that turns that restoring on. The entries live under one key as a
 * single JSON object whose member names are notification ids and whose values are each info's
 * JSON. AddInfo and RemoveInfo each load the string, decode it to a map, change the map, encode it
 * and commit it back, so every change rewrites the whole store.
 */
package com.obneria.notification;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationJson {
    private static final String SHARED_PREF_NAME = "notification_schedule";
    private static final String NOTIFICATION_PREF_INFO_KEY = "notification_info";
    private static final String RESCHEDULER_ENABLER = "rescheduler_enabler";

    /**
     * Putting an existing id replaces its entry, so rescheduling id 7 leaves one entry for 7. If
     * the stored text fails to parse, nothing is written.
     */
    public static void AddInfo(Context ctx, UnityNotificationInfo info) {
        String json = LoadInfo(ctx);
        HashMap<Integer, UnityNotificationInfo> notiInfo = Decode(json);
        if (notiInfo != null) {
            notiInfo.put(info.id, info);
            json = Encode(notiInfo);
            SaveInfo(ctx, json);
            Utils.Log("[Add Notification] " + json);
        }
    }

    public static void RemoveInfo(Context ctx, int id) {
        String json = LoadInfo(ctx);
        HashMap<Integer, UnityNotificationInfo> notiInfo = Decode(json);
        if (notiInfo != null) {
            if (notiInfo.containsKey(id)) {
                notiInfo.remove(id);
            }
            json = Encode(notiInfo);
            SaveInfo(ctx, json);
            Utils.Log("[Remove Notification]" + json);
        }
    }

    /**
     * Returns null rather than an empty list when nothing is stored, and callers check for null.
     * The list follows HashMap iteration order, not schedule time.
     */
    public static ArrayList<UnityNotificationInfo> GetScheduledList(Context ctx) {
        ArrayList<UnityNotificationInfo> infoList = null;
        String json = LoadInfo(ctx);

        if (!json.equals("") && !json.equals("{}")) {
            infoList = new ArrayList<UnityNotificationInfo>();
            HashMap<Integer, UnityNotificationInfo> notiInfo = Decode(json);
            Iterator<Integer> it = notiInfo.keySet().iterator();
            while (it.hasNext()) {
                Integer id = it.next();
                if (notiInfo.containsKey(id)) {
                    infoList.add(notiInfo.get(id));
                }
            }
        }
        return infoList;
    }

    /**
     * Disabling removes the key instead of storing false. GetRebootScheduler reads a missing key
     * as false, so both cases read the same.
     */
    public static void SetRebootScheduler(Context ctx, boolean enable) {
        SharedPreferences pref = ctx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        if (enable) {
            pref.edit().putBoolean(RESCHEDULER_ENABLER, enable).commit();
        } else {
            pref.edit().remove(RESCHEDULER_ENABLER).commit();
        }
        Utils.Log("Reboot Scheduler Enabled : " + enable);
    }

    public static boolean GetRebootScheduler(Context ctx) {
        return ctx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getBoolean(RESCHEDULER_ENABLER, false);
    }

    private static void SaveInfo(Context ctx, String info) {
        SharedPreferences pref = ctx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        pref.edit().putString(NOTIFICATION_PREF_INFO_KEY, info).commit();
    }

    private static String LoadInfo(Context ctx) {
        // Defaults to "{}" so the first load decodes to an empty map.
        return ctx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(NOTIFICATION_PREF_INFO_KEY, "{}");
    }

    /**
     * Turns {"3":{...},"9":{...}} into a map from 3 and 9 to infos built from the nested objects.
     * Returns null on any JSON error, which tells AddInfo and RemoveInfo to leave the store
     * untouched.
     */
    private static HashMap<Integer, UnityNotificationInfo> Decode(String json) {
        HashMap<Integer, UnityNotificationInfo> list = new HashMap<Integer, UnityNotificationInfo>();
        JSONObject j = null;
        try {
            j = new JSONObject(json);
            Iterator<String> it = j.keys();

            while (it.hasNext()) {
                String idStr = it.next();
                if (j.has(idStr)) {
                    Integer id = Integer.parseInt(idStr);
                    JSONObject infoObj = j.getJSONObject(idStr);
                    list.put(id, new UnityNotificationInfo(infoObj));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * If any entry fails, the whole result becomes "{}" and every entry is dropped. An empty map
     * also encodes to "{}".
     */
    private static String Encode(HashMap<Integer, UnityNotificationInfo> list) {
        String jsonstr = "";
        JSONObject obj = new JSONObject();

        Iterator<Integer> en = list.keySet().iterator();
        while (en.hasNext()) {
            Integer id = en.next();
            UnityNotificationInfo info = list.get(id);
            try {
                obj.put(id + "", info.getJsonObject());
            } catch (JSONException e) {
                jsonstr = "{}";
                e.printStackTrace();
                break;
            }
        }
        if (jsonstr.equals("")) {
            jsonstr = obj.toString();
        }
        return jsonstr;
    }
}
