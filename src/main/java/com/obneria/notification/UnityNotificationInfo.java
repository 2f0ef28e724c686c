/*
 * Holds one notification's id, texts and trigger time, and converts it to and from a JSON object
 * with the keys id, title, body, ticker and when, so a saved entry reads back in the same shape it
 * was written.
 */
package com.obneria.notification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One scheduled notification, kept by NotificationJson so that it can be set again after a reboot.
 */
public class UnityNotificationInfo {
    public int id;
    public String title;
    public String body;
    public String ticker;
    public long when;

    public UnityNotificationInfo(int id, String title, String body, String ticker, long when) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.ticker = ticker;
        this.when = when;
    }

    /**
     * Every key must be present, because the org.json getters throw JSONException on a missing
     * key, and that exception leaves this constructor.
     */
    public UnityNotificationInfo(JSONObject json) throws JSONException {
        this(json.getInt("id"), json.getString("title"), json.getString("body"), json.getString("ticker"), json.getLong("when"));
    }

    public JSONObject getJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("title", title);
        json.put("body", body);
        json.put("ticker", ticker);
        json.put("when", when);
        return json;
    }
}
