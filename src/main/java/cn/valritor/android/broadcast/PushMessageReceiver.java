/*
 * Handles broadcasts from the Baidu push service and branches on the intent action. The message
 * action is only logged. The receive action carries a bind result as JSON bytes: the user and
 * channel ids are sent to the server through ValriTorService.postpush and stored in the
 * "bd_user_id" shared preferences. A notification click reads post_id from the custom content and
 * opens SecondActivity with RemarkDetailFragment named for that post.
 */
package cn.valritor.android.broadcast;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.view.fragments.RemarkDetailFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
	/**
	 * 当百度推送有新消息时，客户端会通过此Receiver接收并处理该消息
	 * 
	 * 消息通常都是JSON格式，需要根据实际的消息格式解析并在客户端界面中展示消息内容
	 */
	public static final String TAG = PushMessageReceiver.class
			.getSimpleName();

	/**
	 * Created again at the start of every onReceive. A failure there is only printed.
	 */
	ValriTorService valriTorService;
	AlertDialog.Builder builder;
	SharedPreferences preferences;
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			valriTorService=new ValriTorService(context);
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
		Log.d(TAG, ">>> Receive intent: \r\n" + intent);
		if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.MESSAGE")) {
			String message = intent.getExtras().getString("message_string");
			Log.i(TAG, "onMessage: " + message);
			Log.d(TAG,
					"EXTRA_EXTRA = "
							+ intent.getStringExtra("extra_extra_custom_content"));
		}
		else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {
			// 处理绑定等方法的返回数据
			String method = intent.getStringExtra("method");

			// Defaults to 0 when the extra is absent, and is only logged.
			int errorCode = intent.getIntExtra("error_msg",
					0);
			// 返回码

			String content = "";
			// 返回内容
			if (intent.getByteArrayExtra("content") != null) {
				// Decoded with the platform default charset. Content stays "" when the extra is
				// absent.
				content = new String(
						intent.getByteArrayExtra("content"));
			}
			

			Log.d(TAG, "onMessage: method : " + method);
			Log.d(TAG, "onMessage: result : " + errorCode);
			Log.d(TAG, "onMessage: content : " + content);
			
			try {
				// Expects {"response_params":{"user_id":...,"channel_id":...}}. Empty or malformed
				// content throws JSONException, which is only printed, so nothing is posted or
				// stored.
				JSONObject an=new JSONObject(content);
				JSONObject remark=null;
				remark=an.getJSONObject("response_params");
				String strUserId=remark.getString("user_id");
				String strChannelId=remark.getString("channel_id");
				valriTorService.postpush(strUserId, strChannelId, null);
				// commit writes synchronously, replacing any earlier user_id and channel_id.
				preferences=context.getSharedPreferences("bd_user_id", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=preferences.edit();
				editor.putString("user_id", strUserId);
				editor.putString("channel_id", strChannelId);
				editor.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {
			// -1 marks that no post id was parsed.
			long post_id = -1L;
			Log.d(TAG, "intent=" + intent.toUri(0));
			Log.d(TAG,
					"EXTRA_EXTRA = "
							+ intent.getStringExtra("extra_extra_custom_content"));
			try {
				// json构造
				JSONObject c = new JSONObject(
						intent.getStringExtra("extra_extra_custom_content"));
				post_id = c.getLong("post_id");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				// A NullPointerException while building or reading the JSON ends handling
				// silently, without opening anything.
				return;
			}

			// Only a parsed id opens the detail screen. If parsing fails, post_id stays -1 and
			// only an error line is printed.
			if (post_id != -1) {
				Intent i = new Intent(context, SecondActivity.class);
				// NEW_TASK is required when starting an activity from a receiver's non-activity
				// Context.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// The intent passes the fragment class name plus a nested "bundle" extra holding
				// post_id.
				i.putExtra("FragmentToShow", RemarkDetailFragment.class.getName());
				Bundle bundle = new Bundle();
				bundle.putLong("post_id", post_id);					
				i.putExtra("bundle", bundle);
				
				context.startActivity(i);

			} else {
				System.err.println("post_id is invaild");
			}
		}
	}

}
