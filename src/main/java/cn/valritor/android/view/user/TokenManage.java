/*
 * Stores one OAuth login result in the private SharedPreferences file "token" and reads it back.
 * setToken or the two-argument constructor writes every LoginContent field plus the current time;
 * getToken rebuilds a fresh LoginContent from those keys and records the saved time in tokentime.
 * isExpried rereads the store before checking, so it reflects the latest save or clear. clearToken
 * overwrites the keys with null and zero values.
 */
package cn.valritor.android.view.user;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valritor.android.models.LoginContent;

/*
    all here is for token to store and read the oauth token in SharedPreferences.
 */

public class TokenManage {

    private Context context;
    private LoginContent content;
    // 保存Token时的时间，单位毫秒
    private long tokentime = 0;


    public TokenManage(Context context) {
        this.context = context;
    }

    /**
     * Persists the given content at once, replacing any earlier saved token.
     */
    public TokenManage(Context context, LoginContent content) {
        this.context = context;
        this.content = content;

        saveToken(content);
    }

    public void setToken(LoginContent loginContent) {
        // 存储Token
        saveToken(loginContent);
    }

    private void saveToken(LoginContent content) {
        SharedPreferences sp = context.getSharedPreferences("token", 0);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString("access_token", content.getAccess_token());
        ed.putString("token_type", content.getToken_type());
        ed.putLong("expires_in", content.getExpires_in());
        ed.putString("refresh_token", content.getRefresh_token());
        ed.putString("scope", content.getScope());
        // Save time in milliseconds; getToken reads it back and isExpried uses it as the start of
        // the validity window.
        ed.putLong("tokenTime", System.currentTimeMillis());
        ed.commit();
    }

    private void cleanToken() {
        SharedPreferences sp = context.getSharedPreferences("token", 0);
        SharedPreferences.Editor ed = sp.edit();
        // Keys are overwritten with null and zero rather than removed, so a later getToken returns
        // empty fields and a zero save time.
        ed.putString("access_token", null);
        ed.putString("token_type", null);
        ed.putLong("expires_in", 0);
        ed.putString("refresh_token", null);
        ed.putString("scope", null);
        ed.putLong("tokenTime", 0);
        ed.commit();
        this.content = null;
    }

    public LoginContent getToken() {
        this.content = new LoginContent();
        SharedPreferences sp = context.getSharedPreferences("token", 0);
        String token = sp.getString("access_token", null);
        content.setAccess_token(token);

        String etype = sp.getString("token_type", null);
        content.setToken_type(etype);

        long expiresIn = sp.getLong("expires_in", 0);
        content.setExpires_in(expiresIn);

        String refreshToken = sp.getString("refresh_token", null);
        content.setRefresh_token(refreshToken);

        String scope = sp.getString("scope", null);
        content.setScope(scope);

        // This field is set only here, so isExpried must call getToken before comparing.
        this.tokentime = sp.getLong("tokenTime", 0);


        return content;
    }

    // 判断Token是否过期
    public boolean isExpried() {
        this.content = this.getToken();
        // Adds expires_in to the save time as stored, e.g. tokentime 1000 plus expires_in 500
        // counts as expired once the clock passes 1500.
        return tokentime + content.getExpires_in() < System.currentTimeMillis();
    }


    /**
     * 删除Token令牌
     *
     * @return true为成功 false为失败
     */

    public boolean clearToken() {
        this.cleanToken();
        // cleanToken has just set content to null, so this returns true once cleanToken finishes.
        return this.content == null ? true : false;
    }

}
