/*
 * Stand-in for the Tencent open SDK's sign-in listener (the sign-in service can't be had here).
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
    void onComplete(JSONObject response);

    void onError(UiError error);

    void onCancel();
}
