/*
 * Shows violation totals and a card list for the default car. onActivityCreated loads the car,
 * shows its license and image, and asks ValriTorService for violation info, with mViolationHandler
 * as the callback. Each handler case picks a card layout and a list and passes them to
 * fillItemCard, which reuses the one injected adapter. Reply 1010 stores the static violationInfo
 * and runs showItemCard, which may read local records or request a remote list whose reply also
 * returns to the handler. A "change_default_car" broadcast reruns this path, and onDestroyView
 * unregisters the receiver and clears the static instance.
 */
package cn.valritor.android.view.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Car;
import cn.valritor.android.models.Violation;
import cn.valritor.android.models.ViolationInfo;
import cn.valritor.android.view.adapter.ViolateListAdapter;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.helpview.XListView;

import com.valritor.android.R;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Shows the violation totals and a list of cards for the default car. Data comes from
 * ValriTorService, and asynchronous answers arrive in mViolationHandler.
 */
public class ViolateFragment extends BaseFragment implements XListView.IXListViewListener {

    public static final String TAG = "ViolateFragment";

    /**
     * Set in onActivityCreated and cleared in onDestroyView; ViolateRecordDetailFragment reads it
     * to reach ivSelectDot and the adapter.
     */
    public static ViolateFragment instance;

    @InjectView(R.id.lvViolate)
    XListView listView;

    @Inject
    public ValriTorService valriTorService;

    /**
     * Public so other classes can reach it; ViolateRecordDetailFragment hides it when it is
     * non-null.
     */
    public ImageView ivSelectDot;

    private View mSelectView;

    public Car car;

    /**
     * Static, so it is shared by every instance and read by ViolateRecordDetailFragment for its
     * fallback city; reply 1010 sets it and reply 1009 sets it to null.
     */
    public static ViolationInfo violationInfo;

    /**
     * Holds the list from reply 1008, which fillRecordData sorts in place.
     */
    List<Violation> violations;

    /**
     * True after reply 1009 and false after reply 1010.
     */
    public Boolean haveGetViolationInfoError = false;

    @Inject
    ViolateListAdapter violateListAdapter;

    /**
     * Set true by every handler case except 3001.
     */
    Boolean isASyncLoadCompleted = false;

    @InjectView(R.id.tvCarLicense)
    TextView tvCarLicense;

    @InjectView(R.id.tvViolate)
    TextView tvViolate;

    @InjectView(R.id.tvFen)
    TextView tvFen;

    @InjectView(R.id.tvMoney)
    TextView tvMoney;

    @InjectView(R.id.ivCarImg)
    ImageView ivCarimg;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // instance is set before initView, so it is already visible when the first asynchronous
        // reply arrives.
        instance = this;
        initView();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("change_default_car");
        // Paired with unregisterReceiver in onDestroyView.
        getActivity().registerReceiver(receiver, iFilter);
    }

    /**
     * true writes "0" to all three totals, as the broadcast does before reloading; false writes
     * "--", as the buzhichi and add cards do.
     */
    void refreshPageTitle(Boolean isNotSupport){
        if(isNotSupport){
            tvViolate.setText("0");
            tvFen.setText("0");
            tvMoney.setText("0");
        }else{
            tvViolate.setText("--");
            tvFen.setText("--");
            tvMoney.setText("--");
        }

    }

    void initView() {
        // With no default car, none of the views change and no request is made.
        car = valriTorService.getDefaultCar();
        if (car != null) {
            StringBuffer sBuffer = new StringBuffer();
            // A license such as "ab12345" shows as "AB⋅12345": the first two characters, a dot,
            // then the rest, upper-cased. A null or empty license shows as empty text.
            if(car.getCarLicense()!=null && !car.getCarLicense().isEmpty()) {
                sBuffer.append(car.getCarLicense().substring(0, 2));
                sBuffer.append("⋅");
                sBuffer.append(car.getCarLicense().substring(2));
            }

            tvCarLicense.setText(sBuffer.toString().toUpperCase());
            ImageLoader.getInstance().displayImage(car.getSeriesImage(), ivCarimg);
            // The answer comes back to mViolationHandler, where 1010 carries a ViolationInfo and
            // 1009 marks it as failed.
            valriTorService.getViolationInfo(mViolationHandler, car.getCarLicense(), "");
        }
    }

    /**
     * Sets the count to the list size and sums fen and money over all entries. For example, fen
     * "3" and "6" with money "200" and "50" give 2, 9 and "250.0", because money is a float.
     */
    void bindPageViolation(List<Violation> violations){
        tvViolate.setText(String.valueOf(violations.size()));
        int fen = 0;
        float money = 0;
        for(int i=0;i<violations.size();i++){
            fen+=Integer.valueOf(violations.get(i).getFen());
            money+=Float.valueOf(violations.get(i).getMoney());
        }
        tvFen.setText(String.valueOf(fen));
        tvMoney.setText(String.valueOf(money));
    }

    /**
     * isFirst, or an adapter not yet on listView, attaches the adapter to listView. Otherwise only
     * notifyDataSetChanged runs.
     */
    void fillItemCard(int layoutId, List<Object> list, Boolean isFirst, Boolean isRefresh) {
        // The adapter is shared, so its layout, owner and list are replaced before it is attached
        // or notified.
        violateListAdapter.setLayoutId(layoutId);
        violateListAdapter.setFragment(this);
        violateListAdapter.setList(list);
        if(isFirst || listView.getAdapter() == null)
            listView.setAdapter(violateListAdapter);
        else
            violateListAdapter.notifyDataSetChanged();
    }

    void fillRecordData(List<Violation> violationList) {
        // An empty list shows the gongxi card with a single "" placeholder. It passes isFirst
        // false; fillItemCard attaches the adapter if it is not on listView yet.
        if (violationList.size() < 1) {
            fillItemCard(R.layout.item_violate_gongxi, new ArrayList<Object>(Arrays.asList(new String[] { "" })), false, true);
        } else {
            // The totals are bound before sorting; sorting changes only the order, and it reorders
            // the caller's list in place.
            bindPageViolation(violationList);
            Collections.sort(violationList, new DateHighToLowComparator());
            fillItemCard(R.layout.item_violate_record, new ArrayList<Object>(violationList), true, true);
        }
    }

    /**
     * Returns at once while violationInfo is null. If none of engine, frame or regist equals "1",
     * it shows the buzhichi card. If the car has no input data, it shows the add card. If local
     * data exists, it shows records, or the gongxi card when there are none. Otherwise it requests
     * the list remotely.
     */
    void showItemCard() {
        if (violationInfo == null)
            return;
        if (!violationInfo.getEngine().equals("1") && !violationInfo.getFrame().equals("1") && !violationInfo.getRegist().equals("1")) {
            fillItemCard(R.layout.item_violate_buzhichi, new ArrayList<Object>(Arrays.asList(new String[] { "" })), true, false);
            refreshPageTitle(false);
        } else {
            if (!valriTorService.isInputViolationData(car.getId().intValue())) {
                // The add card gets one item, which is itself a list holding violationInfo and
                // car.
                fillItemCard(R.layout.item_violate_add, new ArrayList<Object>(Arrays.asList(new Object[] {
                        new ArrayList<Object>(Arrays.asList(new Serializable[] { violationInfo, car })) })), true, false);
                refreshPageTitle(false);
            } else {
                if (valriTorService.haveViolationData(car.getId().intValue())) {
                    List<Violation> violations = valriTorService.getLocalViolations(car.getId().intValue());
                    if (violations.size() < 1) {
                        // Unlike fillRecordData, this empty case passes isFirst true, so the
                        // adapter is always attached again.
                        fillItemCard(R.layout.item_violate_gongxi, new ArrayList<Object>(Arrays.asList(new String[] { "" })), true, true);
                    } else {
                        bindPageViolation(violations);
                        Collections.sort(violations, new DateHighToLowComparator());
                        fillItemCard(R.layout.item_violate_record, new ArrayList<Object>(violations), true, true);
                    }
                } else {
                    // The car id is passed as a string, and the reply is handled by
                    // mViolationHandler.
                    valriTorService.getViolationList(mViolationHandler, "" + car.getId());
                }
            }
        }

    }

    /**
     * Dispatches on msg.what. Cases 1008 and 1010 cast msg.obj, to a list of Violation and to a
     * ViolationInfo.
     */
    public Handler mViolationHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            // 1004 always attaches the adapter. 1005 and 1006 attach it only if it is not on
            // listView yet, and otherwise only notify.
            case 1004:
                isASyncLoadCompleted = true;
                fillItemCard(R.layout.item_violate_error, new ArrayList<Object>(Arrays.asList(new Object[] {
                        new ArrayList<Object>(Arrays.asList(new Serializable[] { violationInfo, car })) })), true, true);
                break;
            case 1005:
                isASyncLoadCompleted = true;
                fillItemCard(R.layout.item_violate_error, new ArrayList<Object>(Arrays.asList(new Object[] {
                        new ArrayList<Object>(Arrays.asList(new Serializable[] { violationInfo, car })) })), false, true);
                break;
            case 1006:
                isASyncLoadCompleted = true;
                fillItemCard(R.layout.item_violate_error, new ArrayList<Object>(Arrays.asList(new Object[] {
                        new ArrayList<Object>(Arrays.asList(new Serializable[] { violationInfo, car })) })), false, true);
                break;
            case 1007:
                isASyncLoadCompleted = true;
                fillItemCard(R.layout.item_violate_gongxi, new ArrayList<Object>(Arrays.asList(new String[] { "" })), true, true);
                break;
            case 1008:
                isASyncLoadCompleted = true;
                // The list is kept in the field and then sorted in place by fillRecordData.
                violations = (List<Violation>) msg.obj;
                fillRecordData(violations);
                break;
            case 1009:
                // Clearing the static info also drops the detail screen's fallback city.
                violationInfo = null;
                haveGetViolationInfoError = true;
                isASyncLoadCompleted = true;
                fillItemCard(R.layout.item_violate_buzhichi, new ArrayList<Object>(Arrays.asList(new String[] { "" })), true, false);
                refreshPageTitle(false);
                break;
            case 1010:
                isASyncLoadCompleted = true;
                violationInfo = (ViolationInfo) msg.obj;
                haveGetViolationInfoError = false;
                // violationInfo must be stored before showItemCard, because that method returns
                // early while it is null.
                showItemCard();
                break;
            case 3001:
                // Unlike the other cases, this one leaves isASyncLoadCompleted unchanged.
                fillItemCard(R.layout.item_violate_void, new ArrayList<Object>(Arrays.asList(new String[] { "" })), true, true);
                break;
            }
        }
    };

    /**
     * Resets the totals to "0" and reruns initView, so a new default car is read and requested
     * again.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPageTitle(true);
            initView();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_violate, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts Umeng page timing under TAG; onUnSelected ends it.
     */
    @Override
    public void onSelected() {
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onUnSelected() {
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver registered in onActivityCreated and clears the static instance.
        getActivity().unregisterReceiver(receiver);
        instance = null;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Orders by date, newest first. Entries whose date is null, empty or unparsable come after all
     * dated entries.
     */
    class DateHighToLowComparator implements Comparator<Violation> {
        /**
         * Builds a new SimpleDateFormat on each call and parses both dates with the pattern
         * "yyyy-MM-dd HH:mm".
         */
        public int compare(Violation violation1, Violation violation2) {
            int ret = 0;
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date d1 = null;
            Date d2 = null;
            try {
                if (violation1.getDate() != null && !"".equals(violation1.getDate()))
                    d1 = sf.parse(violation1.getDate());
            } catch (ParseException e) {
                // Each parse has its own try block, so one failure leaves the other date intact.
                e.printStackTrace();
            }
            try {
                if (violation2.getDate() != null && !"".equals(violation2.getDate()))
                    d2 = sf.parse(violation2.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // An earlier d1 returns 1, which puts violation2 first. Two undated entries compare as
            // 0.
            if (d1 != null && d2 != null) {
                if (d1.getTime() < d2.getTime()) {
                    ret = 1;
                } else if (d1.getTime() > d2.getTime()) {
                    ret = -1;
                }
            } else if (d1 != null) {
                ret = -1;
            } else if (d2 != null) {
                ret = 1;
            }
            return ret;
        }
    }

}
