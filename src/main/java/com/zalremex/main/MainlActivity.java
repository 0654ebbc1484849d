/*
 * Main entry activity. start relaunches it with the activities above it cleared. onCreate places
 * MainFragment on first creation, registers with AppManager, starts the push agent and sends the
 * push registration id. The back key leaves only when a(...) on the exit text returns true.
 */
package com.zalremex.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.mysupport.v4.app.MyFragmentActivity;
import android.mysupport.v4.app.k;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalremex.common.config.AppConfig;
import com.zalremex.net.api.PushRegistrar;
import com.valritor.android.R;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class MainlActivity extends MyFragmentActivity {

    public static void start(Activity aty){
        Intent intent = new Intent(aty,MainlActivity.class);
        // CLEAR_TOP finishes any activities above an existing instance of this activity in its
        // task, rather than stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        aty.startActivity(intent);
    }

    @Override
    public void q() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped when saved state is present, so re-creation does not repeat this setup.
        if (savedInstanceState == null) {
        k fragmentTransaction = e().a();
        fragmentTransaction.a(android.R.id.content, MainFragment.newInstance());
        fragmentTransaction.a();
        }

        f();
        AppManager.getInstance().register(this);

        PushAgent umengMessageAgent = PushAgent.getInstance(this);
        umengMessageAgent.enable();

        // 应用程序启动统计
        umengMessageAgent.onAppStart();

        umengMessageAgent.setDebugMode(false);
        String token = UmengRegistrar.getRegistrationId(this);
        // TextUtils.isEmpty covers both null and "", so PushRegistrar is called only when a
        // non-empty registration id is available.
        if(!TextUtils.isEmpty(token)) {
            new PushRegistrar(this).register(token, null, null);
        }
    }

    @Override
    public void onBackPressed() {
        Resources resources = getResources();
        com.a.a.a_2.k config = AppConfig.defaultConfig;
        String info = resources.getString(R.string.exit_info);
        // super.onBackPressed runs only on a true result; otherwise the back press is consumed
        // here.
        if(a(info)){
            super.onBackPressed();
        }
    }

    @Override
    public void onAttachedToWindow() {
            super.onAttachedToWindow();
    }

}
