package cn.valritor.android.models;

/**
 * Reply of login, register and the profile updates.
 */
public class LoginResponse extends Response<LoginContent> {
}
