/*
 * Shows a list of apps, taken either from the network service or, when the device is offline, from
 * a list serialized to a local file. Service replies come back through mAppHandler, whose
 * code-1016 case fills mAppList and builds the adapter. Tapping an app opens its download URL and
 * reports the click to the service. On destroy, the current list is written back to the same file,
 * which seeds the next offline load.
 */
package cn.valritor.android.view.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.valritor.android.CCApplication;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.AppContent;
import cn.valritor.android.models.dtos.App;
import cn.valritor.android.utils.NetWorkUtils;
import cn.valritor.android.view.adapter.AppAdapter;
import cn.valritor.android.view.custom.HeaderView;
import cn.valritor.android.view.helpfragments.BaseFragment;

import com.valritor.android.R;
import com.google.inject.Inject;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class FragmentApp extends BaseFragment {
    @Inject
    ValriTorService valriTorService;
    private AppContent response;
    private List<App> mAppList;
    @InjectView(R.id.header)
    HeaderView headerView;
    @InjectView(R.id.appList)
    ListView appListView;
    private AppAdapter adapter;

    /**
     * Only message code 1016 is acted on and any other code is ignored; msg.obj must then be an
     * AppContent. The same handler is given to both getAppList and appClick.
     */
    Handler mAppHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.d("MyHandler", "handleMessage......");
            super.handleMessage(msg);
            switch (msg.what) {
            case 1016:
                mAppList = new ArrayList<App>();
                System.out.println("获取了app列表");
                response = (AppContent) msg.obj;
                mAppList = response.getContent();
                // A null or empty list leaves the list view as it was.
                if (mAppList != null && mAppList.size() > 0) {
                    initListView();
                }
            }
        }
    };

    /**
     * Runs after onCreateView has inflated the layout, so the injected header and list views are
     * available here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        headerView.btnClose.setVisibility(View.GONE);
        headerView.btnBack.setVisibility(View.VISIBLE);
        headerView.btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        headerView.btnAction.setVisibility(View.GONE);
        headerView.btnShare.setVisibility(View.GONE);
        headerView.btnRight.setVisibility(View.GONE);
        headerView.setTitle("车主应用");
        appListView.setOnItemClickListener(new AppListOnItemClick());
        
        
        // Offline: fall back to the cached list
        if (!NetWorkUtils.detect(getActivity())) {
            loadLocalData();
        } else {
            // The list is not filled here; it arrives later as a 1016 message in mAppHandler.
            valriTorService.getAppList(mAppHandler);
        }

    }

    /**
     * Reads the file named fragmentapp under CCApplication.fileDir, the same name onDestroy saves
     * under. An empty or null result shows a toast. Any exception, such as a missing file or a
     * failed cast, falls back to asking the service.
     */
    @SuppressWarnings("unchecked")
    private void loadLocalData() {
        try {
            FileInputStream fis = new FileInputStream(CCApplication.fileDir + "/" + "fragmentapp");
            try {
                ObjectInputStream in = new ObjectInputStream(fis);
                mAppList = (List<App>) in.readObject();
            } finally {
                // Runs even when readObject throws, so the file stream is closed before the outer
                // catch.
                fis.close();
            }
           if (mAppList != null && mAppList.size() > 0) {
                initListView();
           } else {
               Toast.makeText(getActivity(), "请检查您的网络连接.", Toast.LENGTH_SHORT).show();
           }
        } catch (Exception e) {
            e.printStackTrace();
            valriTorService.getAppList(mAppHandler);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app, container, false);
    }

    /**
     * Builds a fresh adapter over mAppList on each call, replacing any earlier one.
     */
    private void initListView() {
        adapter = new AppAdapter(getActivity(), mAppList);
        appListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    class AppListOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            String url = mAppList.get(pos).getDownLoadUrl();
            // With no URL, no viewer is started and no click is reported.
            if (url == null || url.isEmpty())
                return;
            Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            startActivity(it);
            // The click is reported by app name only after the view intent has been started.
            valriTorService.appClick(mAppList.get(pos).getAppName(), mAppHandler);
        }
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves whatever mAppList holds at this point, for loadLocalData to read.
        CCApplication.writeToFile("fragmentapp", mAppList);
    }

    

}
