/*
 * Shows the welcome layout after tagging analytics with the app's channel, then posts message 1 to
 * a handler bound to this activity three seconds later; onCleanup cancels pending messages 1, 2
 * and 3 so none is delivered afterward.
 */
package com.zalremex.welcome;

import android.mysupport.v4.app.MyFragmentActivity;
import android.os.Bundle;
import android.os.Handler;

import com.sdk.core.model.ChannelInfo;
import com.zalremex.common.ChannelUtils;
import com.zalremex.main.config.AppConfig;
import com.valritor.android.R;
import com.umeng.analytics.AnalyticsConfig;

public class WelcomeActivity extends MyFragmentActivity {

    public final String welcomeTag = "com.moduleLogin.welcome.welcomeActivity";

    private boolean launched = false;
    private long deadline;

    private Handler handler = new WelcomeHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsConfig.setChannel(ChannelUtils.getChannel(this));

        // Uses the same 3000 ms as the delayed message, so it records when message 1 falls due;
        // created at 10000 ms gives 13000.
        deadline = System.currentTimeMillis() + 3000L;

        ChannelInfo cinfo = com.zalremex.main.config.AppConfig.channelInfo;

        setContentView(R.layout.welcome);

        // 3秒后发送消息 1
        handler.sendEmptyMessageDelayed(1, 3000L);
    }

    @Override
    public void onCleanup() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
    }

}
