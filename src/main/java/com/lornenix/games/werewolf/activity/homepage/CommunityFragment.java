/*
 * Shows the community feed as a pull-to-refresh list of posts that loads in pages from the home
 * page model. Every request goes through requestPostsList with a post id and the current page
 * index, and each answer comes back through the list listener set in initEvent. A pull from the
 * top reloads from id 0 and replaces the list. Reaching the last item appends the next page,
 * starting after the adapter's last post id. A reply-posted event raises one post's comment count
 * in place, without any request.
 */
package com.lornenix.games.werewolf.activity.homepage;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseFragment;
import com.lornenix.games.werewolf.adapter.home.CommunityAdapter;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.info.posts.PostInfo;
import com.lornenix.games.werewolf.model.homepage.HomePageData;
import com.lornenix.games.werewolf.tools.event.EventObserver;
import com.lornenix.games.werewolf.utils.TalkingDataManager;
import com.lornenix.games.werewolf.utils.UMengDataManager;
import com.lornenix.ui.utils.CollectionUtils;
import com.lornenix.ui.widget.listview.BaseListView;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshBase;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshListView;
import com.lornenix.ui.widget.prompt.PromptToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 社区界面
 */
public class CommunityFragment extends BaseFragment implements EventObserver {


    //刷新帖子id
    private final long REFRESH_POST_ID = 0;

    /**
     * Built once on the first onCreateView and kept for the fragment's life, so the list, its
     * adapter and the loaded posts survive when the view is recreated.
     */
    private View mParentView;
    private View mFooterViewTv;

    private PullToRefreshListView mHomePostsLv;
    private CommunityAdapter mAdapter;//社区帖子适配器

    private HomePageData mHomePageData;//主界面模型
    /**
     * Page index sent with every request. It is reset to 0 before a fresh load and raised by one
     * on each successful answer, so after the first load the next scroll-to-bottom sends 1, then
     * 2.
     */
    private int mCurrentPage = 0;//当前请求的页数

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the kept view. If it is still attached to an earlier container it is detached
        // first, because Android will not add a view that already has a parent.
        if(mParentView == null) {
            //第一次
            initFragment(inflater, container);
        }else {
            if(mParentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mParentView.getParent()).removeView(mParentView);
            }
        }
        return mParentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        TalkingDataManager.getInstance().onResume(getContext());
        UMengDataManager.getInstance().onResume(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        TalkingDataManager.getInstance().onPause(getContext());
        UMengDataManager.getInstance().onPause(getContext());
    }

    @Override
    public void onNotify(Object sender, int event, Object... args) {
        // Null args count as empty, so the index check below cannot fail. The post id must arrive
        // boxed as a Long; any other type is ignored.
        int argSize = args == null ? 0 : args.length;
        switch (event) {
            case IEventConstant.EVENT_REPLY_POST_SUCCESS: // 刷新评论数量
                if(argSize > 0 && args[0] instanceof Long) {
                    refreshCommentCount((Long)args[0]);
                }
                break;
        }
    }

    /**
     * 初始化界面
     * @param inflater 渲染器
     * @param container 父布局
     */
    private void initFragment(LayoutInflater inflater, ViewGroup container) {
        // The model and adapter must exist before the view binds the adapter and before the
        // listeners are attached to the model, so the first request is issued last.
        initValue();
        initView(inflater, container);
        initEvent();

        refreshUI();
    }

    /**
     * 初始化值
     */
    private void initValue() {
        mHomePageData = new HomePageData(getContext());
        mAdapter = new CommunityAdapter(getContext());

    }

    /**
     * 初始化组件View
     * @param inflater 渲染器
     * @param container 父布局
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        mParentView = inflater.inflate(R.layout.fragment_community, container, false);
        mHomePostsLv = (PullToRefreshListView)mParentView.findViewById(R.id.lv_community);
        mHomePostsLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mHomePostsLv.setPullLabel(getString(R.string.community_fragment_label_pull));
        mHomePostsLv.setRefreshingLabel(getString(R.string.community_fragment_label_refresh));
        mHomePostsLv.setReleaseLabel(getString(R.string.community_fragment_label_release));

        // Footer holding the end-of-list text, switched by the list listener according to what
        // each load returns.
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.list_footer_empty_layout, null);
        mFooterViewTv = footerView.findViewById(R.id.tv_footer_view);
        mHomePostsLv.getRefreshableView().addFooterView(footerView);
        mHomePostsLv.getRefreshableView().setFooterDividersEnabled(false);
        mHomePostsLv.setAdapter(mAdapter);
    }

    /**
     * 初始化界面监听事件
     */
    protected void initEvent() {
        // This registration is removed in onDestroy.
        EventProxy.addEventListener(this, IEventConstant.EVENT_REPLY_POST_SUCCESS);

        mHomePageData.setPostsListListener(new HomePageData.IPostListResponseListener() {
            @Override
            public void onSuccess(ArrayList<PostInfo> data) {
                // Raised before the branch below, for a refresh as well as for an appended page.
                mCurrentPage++;
                // An answer that arrives while the list is in its refreshing state replaces the
                // data; any other answer, such as the initial load or a load-more, is appended.
                if(mHomePostsLv.isRefreshing()) {
                    mFooterViewTv.setVisibility(View.GONE);
                    mAdapter.setDataSet(data);
                }else {
                    mAdapter.addDataSet(data);
                    // An empty page marks the end and shows the footer. A non-empty page hides it,
                    // and so does a null list.
                    if(data != null && data.size() == 0) {
                        mFooterViewTv.setVisibility(View.VISIBLE);
                    }else {
                        mFooterViewTv.setVisibility(View.GONE);
                    }
                }
                mHomePostsLv.onRefreshComplete();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Once the fragment has no context, for example after it is detached, neither the
                // toast nor the spinner reset runs.
                if(getContext() != null) {
                    PromptToast.make(getContext(), PromptToast.ToastType.WARNING, R.string.error_network_busy).show();
                    mHomePostsLv.onRefreshComplete();
                }
            }
        });
        mHomePostsLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<BaseListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<BaseListView> refreshView) {
                // A pull restarts from page 0 with post id 0 and no loading dialog; the pull
                // header shows its own refreshing label.
                mCurrentPage = 0;
                requestPostsList(REFRESH_POST_ID, false);
            }
        });
        //拉底刷新
        mHomePostsLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            // Time of the last accepted load-more, held by this listener only. It starts at 0.
            private long prevRequest = 0;
            @Override
            public void onLastItemVisible() {
                long currentClick = SystemClock.uptimeMillis();
                // Allows one bottom-of-list load per second. If a load was accepted at 5000 ms, a
                // call at 5600 is dropped (600 ≤ 1000) and one at 6001 goes through. The page
                // counter is not reset here, so paging carries on after the last post.
                if (currentClick - prevRequest > 1000) {
                    prevRequest = currentClick;
                    requestPostsList(mAdapter.getLastPostId(), true);
                }
            }
        });
    }

    /**
     * 刷新UI 显示
     */
    private void refreshUI() {
        // Posting to the list view defers the first load until after onCreateView has returned the
        // view.
        mHomePostsLv.post(new Runnable() {
            @Override
            public void run() {
                mCurrentPage = 0;
                // The first load uses post id 0, like a refresh, but shows the loading dialog.
                requestPostsList(0, true);
            }
        });

    }

    @Override
    public void onDestroy() {
        EventProxy.removeEventListener(this);
        super.onDestroy();
    }


    /**
     *  社区刷新评论数量
     * */

    public void refreshCommentCount(long postId) {
        // Adds one to the comment count of the first post whose id matches, then redraws. Nothing
        // happens when the list is empty or no post matches.
        List<PostInfo> data = mAdapter.getDataSet();
        if(!CollectionUtils.isEmpty(data)) {
            for(PostInfo info : data) {
                if(info != null && info.getPostId() == postId) {
                    info.setComment(info.getComment() + 1);
                    mAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }



    /**
     * 请求帖子列表
     * @param lastPostId 帖子id
     *                   ID为0是刷新数据<br>
     *                   上拉加载时传当前最后一条帖子id
     * @param showLoading 刷新及加载是否显示加载对话框
     * */
    private void requestPostsList(long lastPostId, boolean showLoading) {
        // The model gets the current page index along with the post id. Its result returns through
        // the listener set in initEvent.
        mHomePageData.requestPostsList(lastPostId, showLoading, mCurrentPage);
    }
}
