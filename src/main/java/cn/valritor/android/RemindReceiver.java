/*
 * Turns reminder broadcasts into notifications: for the check, insurance, limitation or
 * maintenance action carrying a complete notice_bundle, it builds a NoticeUtils notification from
 * the message, title and type.
 */
package cn.valritor.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.valritor.android.utils.NoticeUtils;

public class RemindReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.CHECK")
                || intent.getAction().equals("android.intent.action.INSURANCE")
                || intent.getAction().equals("android.intent.action.LIMITATION")
                || intent.getAction().equals("android.intent.action.MAINTENCE")
                ) {
            Bundle b = intent.getBundleExtra("notice_bundle");
            // All three keys must be present; otherwise nothing is shown.
            if (b != null && b.containsKey("notice_msg") && b.containsKey("notice_title") && b.containsKey("notice_type")) {
                String msg = b.getString("notice_msg");
                String title = b.getString("notice_title");
                int id = b.getInt("notice_type");
                NoticeUtils n = new NoticeUtils(context);
                // A title "T" becomes the ticker "您有一条T提醒" and the content title "T提醒".
                n.setTitle("您有一条"+title+"提醒");
                n.setContentTitle(title+"提醒");
                n.setContentText(msg);
                // notice_type is passed to showNotice as the notification id.
                n.showNotice(id);
            }
        }
    }

}
