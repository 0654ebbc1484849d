package cn.valritor.android.models;

/**
 * Reply of /user/profile/. content is null when the server has no profile.
 */
public class UserResponse extends Response<Author> {
}
