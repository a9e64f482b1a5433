/*
 * Shows a list of comment messages inside a tab and loads more rows when the list is pulled up
 * from its end; the "tab_flag" argument chooses received or sent comments. onCreateView builds the
 * view once through initFragment, which runs initValue, initView, initEvent and refreshUI in that
 * order, because each step uses objects the step before it created. Requests go through
 * MessageData, whose comment listener hands each result to CommentAdapter and ends the refresh
 * animation. Every request carries the adapter's last message id, and later onCreateView calls
 * reuse the cached view.
 */
package com.lornenix.games.werewolf.activity.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseFragment;
import com.lornenix.games.werewolf.adapter.message.CommentAdapter;
import com.lornenix.games.werewolf.info.posts.comment.CommentMessageInfo;
import com.lornenix.games.werewolf.model.message.MessageData;
import com.lornenix.ui.widget.listview.BaseListView;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshBase;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;

public class CommentFragment extends BaseFragment {

    private View mParentView;                       // 当前布局文件
    private MessageData mMessageData;               // 数据处理对象
    private View mEmptyViewTv;                      // 空数据提示
    private PullToRefreshListView mCommentLv;       // 下拉刷新列表ListView
    private CommentAdapter mAdapter;                // 评论信息列表适配器

    /**
     * Tab kind read from the "tab_flag" argument: 1 (the default) requests received comments and 2
     * requests sent ones, while any other value makes requestDataSet send nothing.
     */
    private int mTabFlag = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTabFlag = bundle.getInt("tab_flag", mTabFlag);
        }
    }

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
        mMessageData = new MessageData(getContext());
        mAdapter = new CommentAdapter(getContext());
    }

    /**
     * 初始化屏幕布局
     * @param inflater      布局填充器
     * @param container     父布局控件
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        // 填充当前布局
        mParentView = inflater.inflate(R.layout.fragment_comment, container, false);

        mEmptyViewTv = mParentView.findViewById(R.id.tv_empty_view);

        mCommentLv = (PullToRefreshListView) mParentView.findViewById(R.id.lv_comment);
        mCommentLv.setAdapter(mAdapter);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // Only pulling from the end of the list is enabled, so loading more rows is driven by
        // onPullUpToRefresh; onPullDownToRefresh has no work.
        mCommentLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mCommentLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<BaseListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
                refreshUI(false);
            }
        });
        mMessageData.setCommentListener(new MessageData.ICommentListener() {
            @Override
            public void onSuccess(ArrayList<CommentMessageInfo> data) {
                // Each successful page goes to addDataSet, and the empty hint is attached only
                // when the adapter still has no rows afterwards, for example after a first reply
                // with zero comments.
                mAdapter.addDataSet(data);
                if (mAdapter.getCount() == 0) {
                    mCommentLv.setEmptyView(mEmptyViewTv);
                }
                mCommentLv.onRefreshComplete();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // onRefreshComplete runs on failure as well as on success so the pull-up indicator
                // does not stay showing; a failure leaves the list contents unchanged.
                mCommentLv.onRefreshComplete();
            }
        });
    }

    /**
     * 加载数据
     * @param init      是否初始化加载
     */
    private void refreshUI(boolean init) {
        if (init) {
            // The first load is posted to the list view's queue rather than run at once, so it
            // starts after onCreateView has returned the view. It passes true to show the loading
            // animation, while pull-up loads pass false.
            mCommentLv.post(new Runnable() {
                @Override
                public void run() {
                    requestDataSet(true);
                }
            });
        }
        else {
            requestDataSet(false);
        }
    }

    /**
     * 请求数据
     * @param showLoad      是否显示加载动画
     */
    private void requestDataSet(boolean showLoad) {
        if (mTabFlag == 2) {
            mMessageData.requestSendComment(mAdapter.getLastMessageId(), showLoad);
        }
        else if (mTabFlag == 1) {
            mMessageData.requestReceivedComment(mAdapter.getLastMessageId(), showLoad);
        }
    }
}
