/*
 * Lets a logged-in user start a background backup of all data or restore data from the server, and
 * shows the account's avatar and nickname. On start it checks the token. Without a valid token it
 * opens the login screen for a result; when that returns, a successful login reloads the profile
 * and any other result closes the activity. Restore and profile replies arrive as Handler messages
 * from ValriTorService, and a successful restore writes the fetched records to local storage
 * before closing. The "flag" intent extra is passed on to login and decides whether a successful
 * restore reports RESULT_OK.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Author;
import cn.valritor.android.models.RestoreResponse;
import cn.valritor.android.models.UserResponse;
import cn.valritor.android.models.dtos.RestoreJSON;
import cn.valritor.android.utils.ImageUtils;
import cn.valritor.android.utils.NetWorkUtils;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.user.FragmentLogin;
import cn.valritor.android.view.user.TokenManage;

import com.valritor.android.R;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.controller.UMSocialService;

import roboguice.inject.InjectView;

public class BackupFragment extends BaseFragment implements OnClickListener {

    public static final String TAG = BackupFragment.class.getName();

    @InjectView(R.id.header) HeaderView headerView;

    @InjectView(R.id.btn_backup) ImageButton btnBackup;
    @InjectView(R.id.btn_restore) ImageButton btnRestore;

    /*分享*/
    @InjectView(R.id.backupView) View backupView;
    @InjectView(R.id.social_icon) ImageView socialIcon;
    @InjectView(R.id.socialNickname) TextView socialNickname;
    @InjectView(R.id.socialLogout) Button socialLogoutButton;
    @Inject ValriTorService valriTorService;
    TokenManage token;

    SharedPreferences preferences;
    Boolean isFromAddCar = false;
    /**
     * Holds -1 until onActivityCreated reads it from the launching intent.
     */
    int flag = -1;
    /**
     * Filled from the "userinfo" preferences, but only when no network is detected.
     */
    private String nickname = "";
    private String head_url = "";
    UMSocialService mController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_backup, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Preferences and token must be set before CheckLogin and refreshView run below, because
        // both read them.
        preferences = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        token = new TokenManage(getActivity());

        // A missing extra gives 0, which makes a successful restore report RESULT_OK.
        flag = getActivity().getIntent().getIntExtra("flag", 0);

        if (!CheckLogin()) {
            ReqLogin();
        } else {
            refreshView();
        }

        headerView.btnBack.setVisibility(View.VISIBLE);
        headerView.btnClose.setVisibility(View.GONE);
        headerView.btnRight.setVisibility(View.GONE);
        headerView.setTitle("备份&恢复");

        btnBackup.setOnClickListener(this);
        btnRestore.setOnClickListener(this);

        headerView.btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Treats the user as logged in exactly when TokenManage reports the stored token as not
     * expired.
     */
    private boolean CheckLogin() {
        return !token.isExpried();
    }

    /**
     * Opens SecondActivity showing FragmentLogin; the result returns to onActivityResult under
     * BACKUP_LOGIN, and flag is passed on only when it is not negative.
     */
    private void ReqLogin() {
        Intent intent = new Intent();
        intent.putExtra("FragmentToShow", FragmentLogin.class.getName());
        if (flag >= 0)
            intent.putExtra("flag",flag);
        intent.setClass(getActivity(), SecondActivity.class);
        startActivityForResult(intent, BACKUP_LOGIN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_backup:
                // Login is checked again on each click because the token can expire while the
                // screen is open. The backup itself runs in the service, so the toast only
                // confirms that it started.
                if (CheckLogin()) {
                    showToast("后台备份任务成功启动");
                    valriTorService.syncAllData();
                } else {
                    ReqLogin();
                }
                break;

            case R.id.btn_restore:
                if (CheckLogin()) {
                    // The progress dialog stays up until the restore handler dismisses it in one
                    // of the reply branches it handles.
                    showProgress("正在恢复数据..请保持网络连接通畅");
                    restore();
                } else {
                    ReqLogin();
                }
                break;
        }
    }


    public static final int BACKUP_LOGIN = 1001;

    private void restore() {

        Log.i("CM TAG", "====saveDB====base---------restoreData-------=");

        // The no-argument Handler binds to the calling thread's looper (the UI thread here), so
        // the replies can touch views and the activity directly.
        valriTorService.restore(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case 1013: {
                        RestoreResponse res = (RestoreResponse) msg.obj;
                        if (!res.isError()) {
                            RestoreJSON[] json = res.getContent();
                            // An empty content array means the server holds no backup, so nothing
                            // is written and the screen stays open.
                            if (json.length >= 1) {

                                //用于更新本地db
                                valriTorService.restoreWithObject(json);

                                dismissProgress();

                                showToast("恢复成功");

                                // Only flag 0, which is also the default when the extra is
                                // missing, sets RESULT_OK. Any other flag closes the activity
                                // without setting a result here.
                                if (flag == 0) {
                                    getActivity().setResult(Activity.RESULT_OK);
                                }

                                getActivity().finish();
                            } else {
                                dismissProgress();
                                showToast("没有找到数据备份");
                            }
                        } else {
                            dismissProgress();
                            showToast("恢复失败,请尝试重新恢复");
                        }
                        break;
                    }
                    // The -1 reply is shown to the user as a network problem, then falls into the
                    // default branch, which does nothing more.
                    case -1: {
                        dismissProgress();
                        showToast("恢复失败,请检查网络连接是否正常");
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Receives the profile reply requested by refreshView. A 1043 message carries a UserResponse
     * whose author fills in the avatar and nickname and reveals the backup panel; 1024 asks the
     * user to log in again.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1043:
                    UserResponse response_user = (UserResponse) msg.obj;
                    Author user = response_user.getContent();
                    if (user != null) {

                        if (!TextUtils.isEmpty(user.getAvatar_small())) {
                            ImageLoader.getInstance().displayImage(user.getAvatar_small(), socialIcon, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    System.out.println("load success");
                                    if (loadedImage != null) {
                                        // Rounds the loaded bitmap before showing it; the listener
                                        // gets the same ImageView that was passed to displayImage,
                                        // which is why the cast holds.
                                        Bitmap circleBitmap = ImageUtils.toRoundBitmap(loadedImage);
                                        ((ImageView) view).setImageBitmap(circleBitmap);
                                    }
                                }
                            });
                        }
                        if (!TextUtils.isEmpty(user.getNickname())) {
                            socialNickname.setText(user.getNickname());
                        } else {
                            // Clearing the text stops an earlier nickname from staying on screen
                            // when the profile has none.
                            socialNickname.setText("");
                        }
                        refreshBackupView();
                    }

                    break;

                case 1024:
                    showCenterToast("请重新登录");
                    break;
                default:
                    break;
            }
        }
    };



    /**
     * Offline, it falls back to the avatar URL and nickname cached in preferences, which are empty
     * strings if never saved. Online, it requests a fresh profile when a token exists and
     * otherwise shows the logged-out state. The backup panel is made visible only by the online
     * profile reply.
     */
    private void refreshView() {

        if(!NetWorkUtils.detect(getActivity())){
            head_url = preferences.getString("head_url", "");
            nickname = preferences.getString("nickname", "");
            socialNickname.setText(nickname);
            ImageLoader.getInstance().displayImage(head_url, socialIcon, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    System.out.println("load success");
                    if (loadedImage != null) {
                        Bitmap circleBitmap = ImageUtils.toRoundBitmap(loadedImage);
                        ((ImageView) view).setImageBitmap(circleBitmap);
                    }
                }
            });
        }else{
            if (token.getToken()!=null)
                valriTorService.getUserProfile(null, handler);
            else
                refreshLoginView();
        }


    }




    private void refreshBackupView() {
        backupView.setVisibility(View.VISIBLE);
    }



    /**
     * Any result other than RESULT_OK from the login screen closes this activity; a successful
     * login reloads the profile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case BACKUP_LOGIN: {
                if (resultCode == Activity.RESULT_OK)
                    refreshView();
                else{
                    getActivity().finish();
                }
                break;
            }
        }
    }

    private void refreshLoginView() {
        // Hides the avatar and puts a please-log-in prompt in the nickname field.
        socialIcon.setVisibility(View.GONE);
        socialNickname.setText("请先登录账户");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
