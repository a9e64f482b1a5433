/*
 * Shows a list of posted posts and loads more rows when the list is pulled up from its end.
 * onCreateView builds the view once through initValue, initView, initEvent and refreshUI. On later
 * calls it returns the cached view after removing it from its old parent, since a view can have
 * only one parent. Loads go to MessageData.requestPostedPosts with the adapter's last post id, and
 * the posted-posts listener passes each result to PostsAdapter and stops the refresh indicator.
 * This fragment does not read any "tab_flag" argument.
 */
package com.lornenix.games.werewolf.activity.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseFragment;
import com.lornenix.games.werewolf.adapter.message.PostsAdapter;
import com.lornenix.games.werewolf.info.posts.PostInfo;
import com.lornenix.games.werewolf.model.message.MessageData;
import com.lornenix.ui.widget.listview.BaseListView;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshBase;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;

public class PostsFragment extends BaseFragment {

    private View mParentView;                           // 当前屏幕布局
    private MessageData mMessageData;                   // 数据处理对象
    private PostsAdapter mAdapter;                      // 帖子列表适配器
    private View mEmptyViewTv;                          // 没有元素展示控件
    private PullToRefreshListView mPostedPostsLv;       // 可刷新列表ListView

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 布局已存在时，复用当前布局
        if (mParentView != null) {
            ViewParent parent = mParentView.getParent();
            // 将之前的布局移除，一个布局只能有一个父布局控件
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mParentView);
            }
        }
        // 初始化当前Fragment
        else {
            initFragment(inflater, container);
        }
        return mParentView;
    }

    /**
     * 初始化当前Fragment
     * @param inflater      布局填充器
     * @param container     父布局控件
     */
    private void initFragment(LayoutInflater inflater, ViewGroup container) {
        initValue();
        initView(inflater, container);
        initEvent();
        refreshUI(true);
    }

    /**
     * 初始化值
     */
    private void initValue() {
        mAdapter = new PostsAdapter(getContext());
        mMessageData = new MessageData(getContext());
    }

    /**
     * 初始化布局
     * @param inflater      布局填充器
     * @param container     父布局控件
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        // 填充当前布局
        mParentView = inflater.inflate(R.layout.fragment_posts, container, false);

        mEmptyViewTv = mParentView.findViewById(R.id.tv_empty_view);

        mPostedPostsLv = (PullToRefreshListView) mParentView.findViewById(R.id.lv_posted_posts);
        mPostedPostsLv.setAdapter(mAdapter);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // The listener is registered before refreshUI(true) queues the first request, so the first
        // response has a handler.
        mMessageData.setPostedPostsListener(new MessageData.IPostedPostsListener() {
            @Override
            public void onSuccess(ArrayList<PostInfo> data) {
                mAdapter.addDataSet(data);
                // The empty hint is attached only when the adapter is still empty after a success,
                // for example after a first reply with zero posts; nothing here removes it again.
                if (mAdapter.getCount() == 0) {
                    mPostedPostsLv.setEmptyView(mEmptyViewTv);
                }
                mPostedPostsLv.onRefreshComplete();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // A failure only ends the refresh so the user can pull again; the error code and
                // message are not shown.
                mPostedPostsLv.onRefreshComplete();
            }
        });

        mPostedPostsLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPostedPostsLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<BaseListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
                refreshUI(false);
            }
        });
    }

    /**
     * 刷新数据
     * @param init          是否第一次加载
     */
    private void refreshUI(boolean init) {
        if (init) {
            // The first request is posted to the list's message queue, so it runs after
            // onCreateView returns. It passes true to show the loading animation, while pull-up
            // loads pass false.
            mPostedPostsLv.post(new Runnable() {
                @Override
                public void run() {
                    mMessageData.requestPostedPosts(mAdapter.getLastPostId(), true);
                }
            });
        }
        else {
            mMessageData.requestPostedPosts(mAdapter.getLastPostId(), false);
        }
    }
}
