/*
 * Shows the signed-in user's profile screen: a header with avatar, nickname and settings button, a
 * three-way tab strip for posts, comments and messages, and a paged pull-to-refresh list below it.
 * loadData reads serialized cache files when the network check fails; otherwise it asks
 * ValriTorService for the profile and for one page of the current tab, and the replies arrive on
 * the handler as Message codes. The handler fills list or msgList, appending on load-more and
 * replacing on refresh, and initListView then pushes the rows and the three counts into one shared
 * adapter that switches between remark and message modes. The field flag selects the tab at every
 * step, content and msgContent hold the paging position, and onDestroyView writes the latest lists
 * and author back to the cache files.
 */
package cn.valritor.android.view.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valritor.android.CCApplication;
import cn.valritor.android.SecondActivity;
import cn.valritor.android.domain.services.ValriTorService;
import cn.valritor.android.models.Author;
import cn.valritor.android.models.MessageContent;
import cn.valritor.android.models.MessageEntity;
import cn.valritor.android.models.Remark;
import cn.valritor.android.models.RemarkContent;
import cn.valritor.android.models.RemarkEntity;
import cn.valritor.android.models.UserResponse;
import cn.valritor.android.utils.ImageUtils;
import cn.valritor.android.utils.NetWorkUtils;
import cn.valritor.android.view.adapter.MeListMessageAdapter;
import cn.valritor.android.view.helpfragments.BaseFragment;
import cn.valritor.android.view.helpview.MyDialog;
import cn.valritor.android.view.helpview.XListView;

import com.valritor.android.R;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class FragmentMe extends BaseFragment implements XListView.IXListViewListener {

    // 本地View
    private View view;
    /**
     * Inflated in onCreateView without a parent and added as a list header in initView, so it
     * scrolls with the rows and shifts every list position.
     */
    private View headerView;
    // 本地View中组件
    private View middleView;
    @InjectView(R.id.ll_remark)
    LinearLayout llRemark;
    @InjectView(R.id.ll_comment)
    LinearLayout llComment;
    @InjectView(R.id.ll_message)
    LinearLayout llMessage;

    /*
     * 展示用List
     */
    private List<cn.valritor.android.models.Message> msgList;
    /**
     * Rows shown for both the posts tab and the comments tab, with paging info in content;
     * doChange, setPosition and the handler replace or clear it when flag moves between 0 and 1.
     */
    private List<Remark> list;

    /*
     * 完整相关用
     */
    private RemarkContent content;
    /**
     * Paging state of the last message page; null means the next message request starts at page 1.
     */
    private MessageContent msgContent;
    /**
     * Profile last received or read from the cache; written back to fragmentme_author in
     * onDestroyView.
     */
    private Author localAuthor;
    /*
     * 本地数据list
     */
    private List<Remark> locallist;
    /**
     * After a successful comments reply this refers to the same list object as list, not a copy,
     * so later changes to list show here too.
     */
    private List<Remark> localCommentList;
    /**
     * After a successful messages reply this refers to the same object as msgList.
     */
    private List<cn.valritor.android.models.Message> localMsgList;

    /**
     * Created in onActivityCreated before initView, because initView calls loadData and the
     * offline path ends in onLoad, which calls dialog.isShowing.
     */
    private MyDialog dialog;
    @InjectView(R.id.mylistview)
    XListView listView;
    /**
     * Read by loadData, initListView and the item click handler; onResume sets it back to 0 each
     * time the fragment resumes.
     */
    private int flag = 0;
    /**
     * Counts are kept as strings so they can go straight into the adapter's number array; they
     * stay "0" until a profile arrives through updateHeader.
     */
    private String postcount = "0";
    private String commentcount = "0";
    private String messagecount = "0";

    /**
     * Null until initListView first runs, so initView's setAdapter call passes null, and
     * initListView sets the adapter again when it creates it.
     */
    private MeListMessageAdapter adapter;
    /**
     * True only after onLoadMore: the reply handlers then append instead of clearing, onLoad stops
     * the footer instead of the header, and loadData shows the end-of-data toast. onRefresh,
     * onResume and onPause set it back to false.
     */
    private boolean isLoadMore = false;
    /**
     * Registered in onStart and unregistered in onStop, so login broadcasts are handled only while
     * the fragment is started.
     */
    private MeBroadcastReceive meBroadcastReceive = new MeBroadcastReceive();
    /**
     * Built on the first onStart and reused on later starts.
     */
    private IntentFilter filter;
    // 判断当前activity是否第一次加载过。
    private boolean isFirstInActivity = false;

    // 头部view组件
    ImageView userHead;
    Button btn_username;
    ImageView setting;

    // 中间view组件
    @InjectView(R.id.tv_remark)
    TextView tvRemark;
    @InjectView(R.id.tv_remark_count)
    TextView remarkCount;
    @InjectView(R.id.tv_comment)
    TextView tvComment;
    @InjectView(R.id.tv_comment_count)
    TextView commentCount;
    @InjectView(R.id.tv_message)
    TextView tvMessage;
    @InjectView(R.id.tv_message_count)
    TextView messageCount;
    
    /**
     * Each request takes handler and answers on it with one of the message codes handled at the
     * bottom of the class.
     */
    @Inject 
    ValriTorService valriTorService;

    /**
     * Only the body layout is returned to the fragment; the header layout is kept aside until
     * initView attaches it to the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.err.println("me oncreate view");
        headerView = inflater.inflate(R.layout.fragment_me_header, null);
        view = inflater.inflate(R.layout.fragment_me, null);
        return view;
    }

    /**
     * Must run before initView, which sets a click listener on setting.
     */
    private void initHeaderView() {
        userHead = (ImageView) headerView.findViewById(R.id.iv_userhead);
        btn_username = (Button) headerView.findViewById(R.id.btn_username);
        setting = (ImageView) headerView.findViewById(R.id.iv_setting);
    }

    /**
     * Order matters: the dialog and header views must exist before initView, which wires listeners
     * on them and starts the first load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dialog = new MyDialog(getActivity());
        System.err.println("me onactivity");
        initHeaderView();
        initView();
        isFirstInActivity = true;
    }

    /**
     * Registering here and unregistering in onStop keeps the two calls paired across every start
     * and stop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (filter == null) {
            filter = new IntentFilter();
            filter.addAction("cn.valritor.android.BOARDCAST_LOGIN");
        }
        getActivity().registerReceiver(meBroadcastReceive, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().unregisterReceiver(meBroadcastReceive);
    }

    /**
     * Reads the four cache files in a fixed order: remarks, comments, messages, author. The first
     * failure, such as a missing file, is printed and skips the remaining files, which keep their
     * previous values; e.g. if fragmentme_msg is absent, locallist and localCommentList load but
     * localMsgList and localAuthor stay unchanged. The finally block closes every stream that was
     * opened, including ones already closed on success.
     */
    @SuppressWarnings("unchecked")
    private void loadLocalData() {
        ObjectInputStream in = null;
        ObjectInputStream inComment = null;
        ObjectInputStream inMsg = null;
        ObjectInputStream inAuthor = null;
        try {
            // 加载本地缓存。
            in = new ObjectInputStream(new FileInputStream(CCApplication.fileDir + "/fragmentme_remark"));
            locallist = (List<Remark>) in.readObject();
            in.close();
            inComment = new ObjectInputStream(
                    new FileInputStream(CCApplication.fileDir + "/fragmentme_comment"));
            localCommentList = (List<Remark>) inComment.readObject();
            inComment.close();
            inMsg = new ObjectInputStream(new FileInputStream(CCApplication.fileDir + "/fragmentme_msg"));
            localMsgList = (List<cn.valritor.android.models.Message>) inMsg.readObject();
            inMsg.close();
            inAuthor = new ObjectInputStream(new FileInputStream(CCApplication.fileDir
                    + "/fragmentme_author"));
            localAuthor = (Author) inAuthor.readObject();
            inAuthor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(inComment);
            closeQuietly(inMsg);
            closeQuietly(inAuthor);
        }
    }

    /**
     * A null stream, from a file that was never reached, is skipped, and a close error is only
     * printed.
     */
    private void closeQuietly(ObjectInputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the analytics page record for this screen; onUnSelected ends it, so the two calls
     * come in pairs.
     */
    @Override
    public void onSelected() {
        Log.d(TAG, "fragmentme selected");
        MobclickAgent.onPageStart("FragmentMe");
    }

    @Override
    public void onUnSelected() {
        Log.d(TAG, "fragmentme unselected");
        MobclickAgent.onPageEnd("FragmentMe");
    }

    /**
     * Wires the settings button, the three tab areas and the list, then triggers the first
     * loadData. The header is added before setAdapter because some Android releases reject headers
     * added after an adapter is set.
     */
    private void initView() {
        // flag 0 1 2 分别代表帖子评论消息的选择
        middleView = view.findViewById(R.id.me_middle);
        setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // SecondActivity receives the class name of the fragment it should display.
                Intent intent = new Intent(getActivity(), SecondActivity.class);
                intent.putExtra("FragmentToShow", BaseSettingFragment.class.getName());
                startActivity(intent);
            }
        });
        llComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doChange(1);
            }
        });
        llRemark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doChange(0);
            }
        });
        llMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doChange(2);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                Log.e("pos", "" + pos);
                // Positions below 4 belong to the list's leading rows and open nothing; pos - 4
                // maps a row to its data index, e.g. tapping position 6 on the posts tab sends
                // list.get(2).getId().
                if (pos >= 4) {
                    Intent intent = new Intent(getActivity(), SecondActivity.class);
                    intent.putExtra("FragmentToShow", RemarkDetailFragment.class.getName());
                    Bundle bundle = new Bundle();
                    if (flag <= 1) {
                        // With no fresh rows (list null, or an empty posts list) the whole cached
                        // Remark is passed as "remark"; otherwise only a post id is passed. Posts
                        // send their own getId, comments send getPost, the post the comment
                        // belongs to.
                        if (list == null || (list.size() <= 0 && flag == 0)) {
                            if (flag == 0) {
                                bundle.putSerializable("remark", locallist.get(pos - 4));
                            } else if (flag == 1) {
                                bundle.putSerializable("remark", localCommentList.get(pos - 4));
                            }
                        } else {
                            if (flag == 0) {
                                bundle.putLong("post_id", list.get(pos - 4).getId());
                            } else if (flag == 1) {
                                bundle.putLong("post_id", list.get(pos - 4).getPost());
                            }
                        }
                    } else if (flag == 2) {
                        if (msgList != null && msgList.size() > 0) {
                            // The message's comment holds its post id as text, parsed here into a
                            // long.
                            bundle.putLong("post_id", Long.valueOf(msgList.get(pos - 4).getComment().getPost_id()));
                        }
                    } else {
                        // A flag above 2 leaves without opening anything.
                        return;
                    }

                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            }
        });
        listView.addHeaderView(headerView);
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setAdapter(adapter);
        // Visible from the start, before the first scroll event decides.
        middleView.setVisibility(View.VISIBLE);
        loadData();
        // 设置上拉刷新是否可用
        listView.setPullLoadEnable(true);
        // 设置下拉刷新是否可用
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The body's tab strip appears once the first visible item is 2 or beyond and
                // hides while the first two rows are on screen.
                if (firstVisibleItem >= 2) {
                    middleView.setVisibility(View.VISIBLE);
                } else
                    middleView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Shows the dialog, switches the tab, drops that tab's rows and paging state so loadData asks
     * for page 1, recolors the strip and reloads. Cases 0 and 1 clear the same fields because
     * posts and comments share list and content.
     */
    public void doChange(int fg) {
        dialog.showDialog();
        flag = fg;
        switch (fg) {
        case 0:
            list = null;
            content = null;
            break;
        case 1:
            list = null;
            content = null;
            break;
        case 2:
            msgContent = null;
            msgList = null;
            break;
        default:
            break;
        }
        changeBg(fg);
        loadData();
    }

    /**
     * Paints all six labels in the unselected color, then the chosen pair in the selected color; a
     * pos outside 0 to 2 leaves all six unselected.
     */
    private void changeBg(int pos) {
        tvComment.setTextColor(Color.parseColor("#999da7"));
        commentCount.setTextColor(Color.parseColor("#999da7"));
        tvRemark.setTextColor(Color.parseColor("#999da7"));
        remarkCount.setTextColor(Color.parseColor("#999da7"));
        tvMessage.setTextColor(Color.parseColor("#999da7"));
        messageCount.setTextColor(Color.parseColor("#999da7"));
        switch (pos) {
        case 0:
            tvRemark.setTextColor(Color.parseColor("#2580c5"));
            remarkCount.setTextColor(Color.parseColor("#2580c5"));
            break;
        case 1:
            tvComment.setTextColor(Color.parseColor("#2580c5"));
            commentCount.setTextColor(Color.parseColor("#2580c5"));
            break;
        case 2:
            tvMessage.setTextColor(Color.parseColor("#2580c5"));
            messageCount.setTextColor(Color.parseColor("#2580c5"));
            break;
        default:
            break;
        }
    }

    /**
     * Creates the adapter on first use in the mode of the current tab (1 for remarks, 0 for
     * messages), then on every call switches its mode and data to the current tab, so one adapter
     * serves all three. In remark mode setCommentFlag tells it whether the rows are posts (false)
     * or comments (true). The latest counts and the selected tab are copied in before
     * notifyDataSetChanged redraws.
     */
    protected void initListView() {
        if (flag <= 1) {
            if (adapter == null) {
                adapter = new MeListMessageAdapter(this.getActivity(), null, list, new String[] { postcount, commentcount,
                        messagecount }, this, 1);
                listView.setAdapter(adapter);
            }
            if (flag == 0) {
                adapter.setCommentFlag(false);
            } else if (flag == 1) {
                adapter.setCommentFlag(true);
            }
            adapter.setFlag(1);
            adapter.setList(list);
        } else if (flag >= 2) {
            if (adapter == null) {
                adapter = new MeListMessageAdapter(this.getActivity(), msgList, null, new String[] { postcount,
                        commentcount, messagecount }, this, 0);
                listView.setAdapter(adapter);
            }
            adapter.setFlag(0);
            adapter.setMsglist(msgList);
        }
        adapter.setNum(new String[] { postcount, commentcount, messagecount });
        adapter.selected = flag;
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles a posts page: on success it keeps the paging info in content, clears list unless
     * loading more, appends every item without a duplicate check and points locallist at list.
     * Example: a refresh with 8 old rows and a reply of 10 leaves 10 rows; a following load-more
     * of 10 leaves 20. On error it shows a toast and ends the loading state.
     */
    private void updateData(Message msg) {
        RemarkEntity entity = (RemarkEntity) msg.obj;
        if (!entity.isError()) {
            content = entity.getContent();
            if (list == null) {
                list = new ArrayList<Remark>();
            }
            if (!isLoadMore && !list.isEmpty()) {
                list.clear();
            }
            for (int j = 0; j < content.getList().size(); j++) {
                Remark r = content.getList().get(j);
                list.add(r);
            }
            locallist = list;
            initListView();
        } else {
            showCenterToast("出错啦");
            onLoad();
        }
    }

    /**
     * Ends whichever loading state isLoadMore marks as active, stamps the refresh time and closes
     * the dialog if it is open; called after replies, failures and offline loads.
     */
    private void onLoad() {
        if (!isLoadMore) {
            listView.stopRefresh();
        } else {
            listView.stopLoadMore();
        }
        listView.setRefreshTime("刚刚");
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A null user changes nothing. The avatar loads asynchronously: a failure shows the default
     * drawable, a success shows a rounded copy. A missing nickname sets empty text so a previous
     * name does not linger. Counts go to the three labels and, through setAdapterNum, to the
     * adapter on its next initListView.
     */
    private void updateHeader(Author user) {
        if (user != null) {
            if (!TextUtils.isEmpty(user.getAvatar_small())) {
                ImageLoader.getInstance().displayImage(user.getAvatar_small(), userHead, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        userHead.setImageResource(R.drawable.car_head2x);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        System.out.println("load success");
                        if (loadedImage != null) {
                            // 加载圆形的头像图片
                            Bitmap circleBitmap = ImageUtils.toRoundBitmap(loadedImage);
                            ((ImageView) view).setImageBitmap(circleBitmap);
                        }
                    }

                });
            } else {
                userHead.setImageResource(R.drawable.car_head2x);
            }
            if (!TextUtils.isEmpty(user.getNickname())) {
                btn_username.setText(user.getNickname());
            } else {
                btn_username.setText("");
            }
            remarkCount.setText(String.valueOf(user.getPost_count()));
            commentCount.setText(String.valueOf(user.getComment_count()));
            messageCount.setText(String.valueOf(user.getMessage_count()));
            setAdapterNum(String.valueOf(user.getPost_count()), String.valueOf(user.getComment_count()),
                    String.valueOf(user.getMessage_count()));
        }
    }

    /**
     * Only stores the counts; nothing redraws until initListView passes them to the adapter.
     */
    protected void setAdapterNum(String remark, String comment, String message) {
        postcount = remark;
        commentcount = comment;
        messagecount = message;
    }

    /**
     * Same flow as updateData but for messages, and it skips any message already in msgList by
     * contains, so equals decides; e.g. a load-more of 10 messages with 2 already shown adds 8.
     */
    protected void updateMsg(Message msg) {
        MessageEntity entity = (MessageEntity) msg.obj;
        if (!entity.isError()) {
            msgContent = entity.getContent();
            if (msgList == null) {
                msgList = new ArrayList<cn.valritor.android.models.Message>();
            }
            if (!isLoadMore && !msgList.isEmpty()) {
                msgList.clear();
            }
            for (int j = 0; j < msgContent.getList().size(); j++) {
                cn.valritor.android.models.Message m = msgContent.getList().get(j);
                if (!msgList.contains(m)) {
                    msgList.add(m);
                }
            }
            localMsgList = msgList;
            initListView();
        } else {
            showCenterToast("出错啦");
            onLoad();
        }
    }

    // 当刚进activity时应该设置成第一次打开remark

    public void setPosition(int position) {
        // Resets the paging state of the chosen tab's family so the next loadData starts at page
        // 1: 0 or 1 clears the shared remark fields, 2 or more the message fields.
        flag = position;
        if (position <= 1) {
            list = null;
            content = null;
        } else if (position >= 2) {
            msgList = null;
            msgContent = null;
        }
    }
    /**
     * Offline display: the header comes from the cached author, then the cached list of the
     * current tab if it has rows; otherwise initListView still runs with whatever the display
     * fields hold. It always ends with onLoad, so indicators and dialog stop although no request
     * was sent.
     */
    @SuppressWarnings("unchecked")
	private void updateLocalData() {
        if (localAuthor != null) {
            updateHeader(localAuthor);
        }
        if (locallist != null && locallist.size() > 0 && flag == 0) {
            list = locallist;
            initListView();
        } else if (localCommentList != null && localCommentList.size() > 0 && flag == 1) {
            list = localCommentList;
            initListView();
        } else if (localMsgList != null && localMsgList.size() > 0 && flag == 2) {
            msgList = localMsgList;
            initListView();
        } else {
            initListView();
        }
        onLoad();
    }
    /**
     * Online, the profile is requested on every call, plus one page of the current tab: null
     * paging state asks for page 1, has_next asks for next_page, otherwise the end is reached.
     * Example: after page 1 with has_next true and next_page 2, a load-more asks for "2". Posts
     * and comments take the page as a string, messages as an int.
     */
    @SuppressWarnings("unchecked")
	public void loadData() {
        if (!NetWorkUtils.detect(this.getActivity())) {
            loadLocalData();
            updateLocalData();
        } else {
            valriTorService.getUserProfile(null, handler);
            switch (flag) {
            case 0:
                if (content == null) {
                	valriTorService.getUserPosts("1",handler);
                } else {
                    if (content.isHas_next()) {
                    	valriTorService.getUserPosts(String.valueOf(content.getNext_page()),handler);
                    } else {
                        // The end-of-data toast is shown only on load-more; a refresh never gets
                        // here because setPosition has already cleared the paging state.
                        if (isLoadMore) {
                            showCenterToast("没有更多了");
                            onLoad();
                        }
                    }
                }
                break;
            case 1:
                if (content == null) {
                	valriTorService.getUserComment("1",handler);
                } else {
                    if (content.isHas_next()) {
                    	valriTorService.getUserComment(String.valueOf(content.getNext_page()),handler);
                    } else {
                        if (isLoadMore) {
                            showCenterToast("没有更多了");
                            onLoad();
                        }
                    }
                }
                break;
            case 2:
                if (msgContent == null) {
                	valriTorService.getMessage(1,handler);
                } else {
                    if (msgContent.isHas_next()) {
                    	valriTorService.getMessage(msgContent.getNext_page(),handler);
                    } else {
                        if (isLoadMore) {
                            showCenterToast("没有更多了");
                            onLoad();
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Saves under the same names that loadLocalData reads back; a field still null is passed as
     * null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CCApplication.writeToFile("fragmentme_remark", locallist);
        CCApplication.writeToFile("fragmentme_comment", localCommentList);
        CCApplication.writeToFile("fragmentme_msg", localMsgList);
        CCApplication.writeToFile("fragmentme_author", localAuthor);
    }

    @Override
    public void onRefresh() {
        // Resets the current tab to page 1 and marks a replace rather than an append before
        // reloading.
        setPosition(flag);
        isLoadMore = false;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Must be set before loadData so it requests next_page and the reply is appended.
        isLoadMore = true;
        loadData();
    }

    /**
     * On the login broadcast it reloads with the current tab and paging state left as they are.
     */
    private class MeBroadcastReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.valritor.android.BOARDCAST_LOGIN")) {
                loadData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume returns to the posts tab at page 1; the highlight follows when the posts
        // reply reaches the handler, which calls changeBg(0).
        setPosition(0);
        isLoadMore = false;
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so a later resume or reply never appends by mistake.
        isLoadMore = false;
    }
    /**
     * Created with the no-argument constructor, so messages run on the Looper of the thread that
     * builds the fragment, and the UI calls in each case run there. Each case casts msg.obj to the
     * type its reply carries.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1024:
            	// Only refills the cache fields; nothing is redrawn here.
            	loadLocalData();
            	break;
            case 1029:
            	updateMsg(msg);
                onLoad();
            	break;
            case 1041:
            	// Posts replies go through updateData and highlight tab 0.
            	updateData(msg);
                changeBg(0);
                onLoad();
            	break;
            case 1042:
            	// Comments replies are handled inline and highlight tab 1.
            	RemarkEntity entity = (RemarkEntity) msg.obj;
                if (!entity.isError()) {
                    content = entity.getContent();
                    if (list == null) {
                        list = new ArrayList<Remark>();
                    }
                    // Replies for the comments tab are cleared before filling on a refresh and
                    // appended on a load-more, with duplicates dropped by equals().
                    if (!isLoadMore && !list.isEmpty()) {
                        list.clear();
                    }
                    for (int j = 0; j < content.getList().size(); j++) {
                        Remark r = content.getList().get(j);
                        if (!list.contains(r)) {
                            list.add(r);
                        }
                    }
                    localCommentList = list;
                    initListView();
                } else {
                    showCenterToast("出错啦");
                    onLoad();
                }
                changeBg(1);
                onLoad();
            	break;
            case 1043:
            	 // The profile is kept in localAuthor for the cache as well as shown.
            	 UserResponse response = (UserResponse) msg.obj;
                 Author user = response.getContent();
                 localAuthor = user;
                 updateHeader(user);
                 break;
            // Server-busy replies load the cache into fields but do not call updateLocalData, so
            // the screen keeps what it showed; list failures (posts 1056, comments 1057, messages
            // 1061) also stop the loading indicators and the dialog.
            case 1055:
            	showCenterToast("服务器端繁忙");
                loadLocalData();
            	break;
            case 1056:
            	showCenterToast("服务器端繁忙");
                loadLocalData();
                onLoad();
            	break;
            case 1057:
            	showCenterToast("服务器端繁忙");
                loadLocalData();
                onLoad();
            	break;
            case 1061:
            case 1058:
            	showCenterToast("服务器端繁忙");
                loadLocalData();
                onLoad();
            	break;
            default:
            	break;
            }
        }
    };
}
