/*
 * Stand-in for the Tencent (QQ) open SDK's entry point (the sign-in service can't be had here):
 * login completes later on the main thread for the test identity in signin/identity.properties,
 * with the openid, access token and lifetime; after that the session is valid and requestAsync
 * answers "user/get_simple_userinfo" with that identity's nickname, picture and gender.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import signin.TestIdentity;

public class Tencent {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String accessToken;
    private long expiresAt;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Activity and scope are ignored and no sign-in screen opens here, unlike the real SDK, which
     * starts the QQ client or a web sign-in page.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                long expiresIn = Long.parseLong(TestIdentity.get("expires_in"));
                accessToken = TestIdentity.get("access_token");
                expiresAt = System.currentTimeMillis() + expiresIn * 1000;
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                    response.put("openid", TestIdentity.get("openid"));
                    response.put("access_token", accessToken);
                    response.put("expires_in", expiresIn);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(response);
            }
        });
        return 0;
    }

    public int reAuth(Activity activity, String scope, IUiListener listener) {
        return login(activity, scope, listener);
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    /**
     * Params and httpMethod are ignored and nothing goes over the network, unlike the real SDK,
     * which sends the call to the open API.
     */
    public void requestAsync(final String graphPath, Bundle params, String httpMethod,
            final IRequestListener listener, final Object state) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!"user/get_simple_userinfo".equals(graphPath)) {
                    listener.onUnknowException(new Exception("no such API: " + graphPath), state);
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                    response.put("nickname", TestIdentity.get("nickname"));
                    response.put("figureurl_qq_2", TestIdentity.get("avatar_url"));
                    response.put("gender", TestIdentity.get("gender"));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(response, state);
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
