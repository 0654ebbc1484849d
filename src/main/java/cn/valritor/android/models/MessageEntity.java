package cn.valritor.android.models;

/**
 * Reply of /user/messages/.
 */
public class MessageEntity extends Response<MessageContent> {
}
