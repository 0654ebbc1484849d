/*
 * Provides a screen where the user types one extra entry and hands it back to the activity that
 * opened it. The header's back button only closes the activity. The right button reads the text
 * field and, if the text is not empty, stores it in the activity result under "new_item" with
 * RESULT_OK before closing. Analytics page start and end follow the selection callbacks, and the
 * soft keyboard is hidden when the view is destroyed.
 */
package cn.valritor.android.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;
import com.umeng.analytics.MobclickAgent;

import roboguice.inject.InjectView;

public class AddMoreCareFragment extends BaseFragment {

    public static final String TAG = AddMoreCareFragment.class.getName();

    @InjectView(R.id.header)  HeaderView headerView;
    @InjectView(R.id.et_care_more) EditText etCareMore;

    /**
     * Runs after the injected views are bound, so the header and text field can be set up here;
     * the close button is hidden and the back and right buttons are shown.
     */
    @Override public void onActivityCreated (Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        headerView.btnClose.setVisibility(View.GONE);
        headerView.btnBack.setVisibility(View.VISIBLE);
        headerView.btnRight.setVisibility(View.VISIBLE);
        headerView.setTitle("增加更多");
        headerView.btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        headerView.btnRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text sets no result, so the caller gets the activity's default cancelled
                // result; typing "x" gives RESULT_OK with new_item "x".
                String str = etCareMore.getText().toString();
                if (str != null && !str.isEmpty())
                    submmitResault(str);

                getActivity().finish();
            }
        });

}
    /**
     * Has to run before finish() so the result is attached when the activity closes.
     */
    private void submmitResault(String str){
        Intent intent =new Intent();
        Bundle bundle =new Bundle();
        bundle.putString("new_item", str);
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK,intent);
    }

    @Override
    public void onSelected() {
        // Paired with onUnSelected under the same page name, so each analytics page start has a
        // matching end.
        MobclickAgent.onPageStart("AddMoreCareFragment");
    }

    @Override
    public void onUnSelected() {
        MobclickAgent.onPageEnd("AddMoreCareFragment");
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_more_care, container, false);

    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Hides the soft keyboard only while an input method is active, so it does not stay up
        // after this view is gone.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override public void onResume() {
        super.onResume();
    }
}
