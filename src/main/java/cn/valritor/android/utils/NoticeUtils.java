package cn.valritor.android.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.valritor.android.MainActivity;

import com.valritor.android.R;

/**
 * Posts a reminder to the status bar: the ticker (setTitle), the title and the text; a tap opens
 * the app's main screen.
 */
public class NoticeUtils {
	private static final String CHANNEL_ID = "remind";
	private static final String CHANNEL_NAME = "提醒";

	private final Context context;
	private String title;
	private String contentTitle;
	private String contentText;

	public NoticeUtils(Context context) {
		this.context = context;
	}

	/** The ticker text shown when the notice arrives. */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	/** Posts the notice under the id; a later notice with the same id replaces it. */
	public void showNotice(int id) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(title)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL);
		manager.notify(id, builder.build());
	}
}
