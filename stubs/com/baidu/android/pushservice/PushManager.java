/*
 * Stand-in for the Baidu push SDK's PushManager (the push service can't be had here): startWork
 * binds this install at once and tells the app as the service would, with the bind-result
 * broadcast (action RECEIVE, method "method_bind", error_msg 0 and a JSON content carrying
 * response_params.user_id and channel_id). The ids are made on first use and kept in this stand-in's
 * own preferences. No message ever arrives, so activityStarted/activityStoped have nothing to do.
 */
package com.baidu.android.pushservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
    private static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";

    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences("pushservice_binding", Context.MODE_PRIVATE);
        String install = prefs.getString("install", null);
        if (install == null) {
            install = UUID.randomUUID().toString();
            prefs.edit().putString("install", install).commit();
        }
        UUID id = UUID.fromString(install);
        String content;
        try {
            JSONObject params = new JSONObject();
            params.put("user_id", Long.toUnsignedString(id.getMostSignificantBits()));
            params.put("channel_id", Long.toUnsignedString(id.getLeastSignificantBits()));
            content = new JSONObject().put("response_params", params).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("method", "method_bind");
        intent.putExtra("error_msg", 0);
        intent.putExtra("content", content.getBytes(StandardCharsets.UTF_8));
        context.sendBroadcast(intent);
    }

    public static void activityStarted(Activity activity) {
    }

    public static void activityStoped(Activity activity) {
    }
}
