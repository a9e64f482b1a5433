/*
 * Shows one post as a list header above a comment list that loads more when pulled up from the
 * end, and keeps a floating section bar in step with scrolling. initValue reads a post id or share
 * id from the intent and builds the adapters and the PostDetailData source. initView inflates the
 * header into the list, and initEvent wires listeners onto those views, so the three must run in
 * that order. refreshUI requests the detail, and the first answer fills mPostInfo, the header and
 * the comments, while later answers only update tips and append comments. Reply and tip success
 * events arrive through onNotify and adjust the comment count, tip count and diamond balance.
 */
package com.lornenix.games.werewolf.activity.post;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.activity.photo.PhotoPreviewActivity;
import com.lornenix.games.werewolf.adapter.home.FigureAdapter;
import com.lornenix.games.werewolf.adapter.post.PostDetailAdapter;
import com.lornenix.games.werewolf.adapter.post.PostTipsAdapter;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.application.widget.ChargeDialog;
import com.lornenix.games.werewolf.application.widget.InnerGridView;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.common.intent.IntentCode;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.posts.FigureInfo;
import com.lornenix.games.werewolf.info.posts.PostDetailInfo;
import com.lornenix.games.werewolf.info.posts.PostInfo;
import com.lornenix.games.werewolf.info.posts.comment.CommentInfo;
import com.lornenix.games.werewolf.info.user.AvatarInfo;
import com.lornenix.games.werewolf.info.user.UserAuthInfo;
import com.lornenix.games.werewolf.info.user.UserInfo;
import com.lornenix.games.werewolf.model.base.SimpleNotReturnListener;
import com.lornenix.games.werewolf.model.post.PostDetailData;
import com.lornenix.games.werewolf.tools.event.EventObserver;
import com.lornenix.games.werewolf.tools.others.TimeFormat;
import com.lornenix.games.werewolf.utils.JumpUtils;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.application.base.OnBaseLongClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.lornenix.ui.tools.others.DipPxConversion;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.listview.BaseListView;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshBase;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshListView;
import com.lornenix.ui.widget.textview.BaseEmojiTextView;
import com.lornenix.ui.widget.textview.BaseTextView;
import com.lornenix.ui.widget.titleview.ListTitleView;

import java.util.ArrayList;

/**
 * Implements EventObserver so that onNotify receives the reply and tip success events registered
 * in initEvent.
 */
public class PostDetailActivity extends BaseActivity implements EventObserver {
    /**
     * Data source whose three listeners, set in initEvent, deliver the post detail, pages of
     * comments and the recommend result.
     */
    private PostDetailData mPostDetailData;

    // 贴子信息
    private PullToRefreshListView mPostDetailLv;
    private PostDetailAdapter mAdapter;
    private PostTipsAdapter mPostTipsAdapter;
    private PostInfo mPostInfo;
    /**
     * Stays 0 when the intent carries only a share id, and is then taken from the first detail
     * response so that later comment, reply and tip requests use the real id.
     */
    private long mPostId = 0;
    /**
     * Nothing in this class assigns it, so detail and comment requests always send 0.
     */
    private int mIsLandlord = 0;
    private int mTipsCost; // 打赏金额
    private int mTipsLimit; // 打赏数量上限
    /**
     * Set from the size of the tips list on each detail response and raised by one on every tip
     * success event; above 4 the tip button is locked.
     */
    private int mCurrentTipsNum; // 当前打赏条数
    /**
     * Compared with mTipsCost in onAddTipsClick to choose between the charge dialog and the tip
     * screen.
     */
    private int mVisitorDiamond; // 用户钻石数
    /**
     * Other way to open a post; used when no positive post id is given.
     */
    private String mPostShareId;

    // 列表头部相关信息
    private ListTitleView mSuspensionHeaderLtv;
    /**
     * 0 until the floating bar has been laid out; the scroll listener uses it to push the bar up
     * at the hot-to-ordinary boundary.
     */
    private int mSuspensionHeaderHeight = 0;
    private View mPostDetailView;
    private ImageView mAvatarIv;
    private BaseEmojiTextView mNicknameTv;
    private BaseTextView mPostTimeTv;
    private View mOfficialAuthLl;
    private ImageView mOfficialAuthIv;
    private BaseTextView mOfficialAuthTv;
    private BaseEmojiTextView mPostContentTv;
    private View mFigureAreaRel;
    // 单张图片视图
    private ImageView mSingleFigureIv;
    // 多张图片视图
    private InnerGridView mMultipleFigureGv;
    // 评论 & 回复视图
    private ImageView mPostCommentIv;
    private BaseTextView mPostCommentTv;
    private View mPostReplyLl;
    // 简介&推荐等
    private BaseEmojiTextView mLandlordIntroTv;
    private View mRecommendButtonLl;
    private BaseTextView mRecommendTextTv;
    // 举报
    private View mReportLl;
    private BaseTextView mReportText;

    // 打赏相关view
    private View mTipsLayout;
    private View mAddTipsButton;
    private View mTipsDiamondView;
    private TextView mTipsSendView;
    private TextView mTipsCostView;
    private TextView mTipsNumView;
    /**
     * Horizontal carousel of tips, filled through mPostTipsAdapter.
     */
    private ViewPager mTipsContent;

    // 图片选项
    private ImageLoader mImageLoader;
    private DisplayImageOptions mAuthImageOptions;
    private DisplayImageOptions mAvatarImageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only sets the layout; the views are looked up later in initView.
        setContentView(R.layout.activity_post_detail);
    }

    @Override
    protected boolean initValue() {
        super.initValue();

        // Returning false after finish tells the caller to stop setting up the screen.
        Intent intent = getIntent();
        if (intent == null) {
            finish();

            return false;
        }

        // Passing mPostId as the default keeps 0 when the extra is missing.
        mPostId = intent.getLongExtra("post_id", mPostId);
        mPostShareId = intent.getStringExtra("post_share_id");

        // At least one identifier is needed: id 0 with share id "abc" continues and the id is
        // resolved later, while id 0 with no share id closes the screen.
        if (mPostId <= 0 && TextUtils.isEmpty(mPostShareId)) {
            finish();

            return false;
        }

        // The adapter may start with id 0; onSuccess calls setPostId once the real id is known.
        mAdapter = new PostDetailAdapter(this, mPostId);
        mPostTipsAdapter = new PostTipsAdapter(this);
        mPostDetailData = new PostDetailData(this);
        mImageLoader = ImageLoader.getInstance();
        mAuthImageOptions = LoadImageUtils.getBuilder(R.mipmap.community_authentication)
                .build();
        // Round avatar, with the circular placeholder shown until the image loads.
        mAvatarImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic_circular)
                .displayer(new CircleBitmapDisplayer())
                .build();

        return true;
    }

    @Override
    protected void initView() {
        super.initView();

        // mTitleBar is inherited, so initEvent can attach its click listeners to the same
        // instance.
        mTitleBar = ((TitleBar) findViewById(R.id.tv_title_bar));
        mTitleBar.setTitleText(R.string.post_detail_act_title);
        mTitleBar.setRightText(R.string.post_detail_act_subtitle);

        mPostDetailLv = (PullToRefreshListView) findViewById(R.id.lv_post_detail);
        mSuspensionHeaderLtv = (ListTitleView) findViewById(R.id.ltv_suspension_header);

        // 贴子视图
        mPostDetailView = getLayoutInflater().inflate(R.layout.post_detail_list_header_layout, null);
        mAvatarIv = (ImageView) mPostDetailView.findViewById(R.id.iv_avatar);
        mNicknameTv = (BaseEmojiTextView) mPostDetailView.findViewById(R.id.tv_nickname);
        mPostTimeTv = (BaseTextView) mPostDetailView.findViewById(R.id.tv_post_time);

        mOfficialAuthLl = mPostDetailView.findViewById(R.id.ll_official_auth);
        mOfficialAuthIv = (ImageView) mPostDetailView.findViewById(R.id.iv_official_auth);
        mOfficialAuthTv = (BaseTextView) mPostDetailView.findViewById(R.id.tv_official_auth);
        mPostContentTv = (BaseEmojiTextView) mPostDetailView.findViewById(R.id.tv_post_content);

        mFigureAreaRel = mPostDetailView.findViewById(R.id.rel_figure_area);
        // 添加大图Ivs
        mSingleFigureIv = (ImageView) mPostDetailView.findViewById(R.id.iv_header_single_figure);
        mMultipleFigureGv = (InnerGridView) mPostDetailView.findViewById(R.id.gv_multiple_figures);
        // 评论数Tv
        mPostCommentTv = (BaseTextView) mPostDetailView.findViewById(R.id.tv_post_comment);
        // 评论Iv
        mPostCommentIv = (ImageView) mPostDetailView.findViewById(R.id.iv_post_comment);
        // 写回复
        mPostReplyLl = mPostDetailView.findViewById(R.id.ll_post_reply);

        mLandlordIntroTv = (BaseEmojiTextView) mPostDetailView.findViewById(R.id.tv_intro);

        mRecommendButtonLl = mPostDetailView.findViewById(R.id.ll_recommend_button);
        mRecommendTextTv = (BaseTextView) mPostDetailView.findViewById(R.id.tv_recommend_text);

        // Initial grid adapter; refreshPostDetail reuses it when it finds a FigureAdapter already
        // set.
        mMultipleFigureGv.setAdapter(new FigureAdapter(this));

        mReportText = (BaseTextView) mPostDetailView.findViewById(R.id.tv_post_report);
        // Underlines the report label through its paint flags instead of through styled text.
        mReportText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        mReportLl = mPostDetailView.findViewById(R.id.ll_post_report);

        // 打赏相关view
        mTipsLayout = mPostDetailView.findViewById(R.id.ll_tips_layout);
        mAddTipsButton = mPostDetailView.findViewById(R.id.ll_tips_button);
        mTipsDiamondView = mPostDetailView.findViewById(R.id.iv_tips_icon);
        mTipsSendView = (TextView) mPostDetailView.findViewById(R.id.tv_tips_text);
        mTipsCostView = (TextView) mPostDetailView.findViewById(R.id.tv_tips_cost_num);
        mTipsNumView = (TextView) mPostDetailView.findViewById(R.id.tv_tips_count_num);
        mTipsContent = (ViewPager) mPostDetailView.findViewById(R.id.vp_tips_content);
        mTipsContent.setAdapter(mPostTipsAdapter);
        // Right padding equals screen width minus (padding_large + 275dp), so each page takes that
        // width and the next page shows in the gap; e.g. width 1080px at density 3 with
        // padding_large 48px gives 1080 - (48 + 825) = 207px.
        mTipsContent.setPadding(0, 0, getWindowManager().getDefaultDisplay().getWidth() -
                ((int)getResources().getDimension(R.dimen.padding_large) +
                DipPxConversion.dip2px(this, 275.0F)), 0);
        // Keeps two pages on each side alive, so the peeking neighbours stay drawn while swiping.
        mTipsContent.setOffscreenPageLimit(2);
        mTipsContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Counter is one-based: selecting page index 2 of 7 tips shows 3 and 7.
                mTipsNumView.setText(getString(R.string.post_detail_act_label_tips_num,
                        position + 1, mCurrentTipsNum));
            }
        });

        // 添加列表头部
        mPostDetailLv.getRefreshableView().addHeaderView(mPostDetailView);
        mPostDetailLv.getRefreshableView().setHeaderDividersEnabled(false);

        mPostDetailLv.setAdapter(mAdapter);
        // Hidden until the first detail response sets it visible, so an empty header is never
        // shown.
        mPostDetailLv.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // Registers for both events handled in onNotify.
        EventProxy.addEventListener(this, IEventConstant.EVENT_REPLY_POST_SUCCESS, IEventConstant.EVENT_ADD_TIPS_SUCCESS);

        mTitleBar.setLeftIconClick(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                finish();
            }
        });
        // Long press on the title shows the post's share id in a dialog, and only once the post
        // has loaded.
        mTitleBar.setTitleLongClickListener(new OnBaseLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mPostInfo != null) {
                    new WarningDialog.Builder(PostDetailActivity.this)
                            .setButtonEnum(WarningDialog.warningButtonEnum.single)
                            .setPositiveText(R.string.dialog_btn_confirm)
                            .setContent(getString(R.string.post_detail_act_dialog_post_id, mPostInfo.getShareId()))
                            .build()
                            .show();
                }

                return true;
            }
        });
        mTitleBar.setRightTextClick(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                onReplyClick();
            }
        });
        // The first response (mPostInfo still null) builds the whole screen; any later one only
        // updates tips and appends comments.
        mPostDetailData.setPostDetailListener(new PostDetailData.IPostDetailListener() {
            @Override
            public void onSuccess(PostDetailInfo postDetailInfo) {
                if (postDetailInfo != null) {
                    mTipsCost = postDetailInfo.getTipPrice();
                    mTipsLimit = postDetailInfo.getTipLimit();
                    // The tip count comes from the list length, not from a separate field.
                    mCurrentTipsNum = postDetailInfo.getTipsInfoList().size();
                    mVisitorDiamond = postDetailInfo.getVisitorDiamond();
                    mPostTipsAdapter.setTipsList(postDetailInfo.getTipsInfoList());
                    refreshTipsInfo();

                    if (mPostInfo == null) {
                        mPostInfo = postDetailInfo.getPostInfo();

                        // Opened by share id: the id from the response is copied into the field
                        // and the adapter before comments are set.
                        if (mPostId <= 0) {
                            mPostId = mPostInfo.getPostId();

                            mAdapter.setPostId(mPostId);
                        }

                        mPostDetailLv.setVisibility(View.VISIBLE);

                        // Hot and ordinary comments go in together; the adapter's special count
                        // then drives the floating bar.
                        mAdapter.setDataSet(postDetailInfo.getHotComments(), postDetailInfo.getComments());

                        refreshPostDetail();
                    } else { // 以下是更新数据的情况
                        // Later responses, such as the one after a successful charge, append their
                        // comments to the existing list.
                        mAdapter.addOrdinaryDataSet(postDetailInfo.getComments());
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String alarmStr) {

            }
        });
        // A successful recommend only flips the button to its recommended state; mPostInfo is not
        // updated.
        mPostDetailData.setRecommendPostListener(new SimpleNotReturnListener() {
            @Override
            public void onSuccess() {
                setRecommendStatus(true);
            }
        });

        mPostDetailData.setCommentsListener(new PostDetailData.ICommentsListener() {
            @Override
            public void onSuccess(ArrayList<CommentInfo> commentInfoArrayList) {
                // The refresh indicator is closed on success and on failure, so pulling up again
                // is possible after an error.
                mPostDetailLv.onRefreshComplete();

                mAdapter.addOrdinaryDataSet(commentInfoArrayList);
            }

            @Override
            public void onFailure(int errCode, String alarmStr) {
                mPostDetailLv.onRefreshComplete();
            }
        });

        // Only pulling from the end is enabled, so the empty pull-down callback is never
        // triggered.
        mPostDetailLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPostDetailLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<BaseListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<BaseListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<BaseListView> refreshView) {
                // Pages by floor: the next request starts from the last floor the adapter holds.
                mPostDetailData.requestComments(mPostId, mAdapter.getLastFloor(), mIsLandlord);
            }
        });

        // 获取悬浮条的高度，listview滚动所需
        mSuspensionHeaderLtv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mSuspensionHeaderHeight = mSuspensionHeaderLtv.getHeight();

                if (mSuspensionHeaderHeight > 0) {
                    mSuspensionHeaderLtv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // 监听listview的滚动来设置悬浮条的显示内容
        mPostDetailLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The first position is taken off firstVisibleItem, and the bar shows only once
                // index reaches 1; before that it is hidden.
                int specialCount = mAdapter.getSpecialCount();
                int index = firstVisibleItem - 1;

                // 推荐和普通评论需要悬浮头部
                if (index >= 1) {
                    // With specialCount 3, index 1 and 2 show the hot label, 3 is the boundary row
                    // and 4 or more show the ordinary label.
                    if (index < specialCount) { // 推荐
                        // 始终不会被遮住，所以只用设置显示文字
                        mSuspensionHeaderLtv.setTranslationY(0);
                        mSuspensionHeaderLtv.setVisibility(View.VISIBLE);
                        mSuspensionHeaderLtv.setLeftIconView(R.mipmap.post_lighten);
                        mSuspensionHeaderLtv.setTitleText(R.string.post_detail_act_item_title_hot);
                    } else if (index == specialCount) { // 当前正处在第一条普通评论开始展示的时刻
                        mSuspensionHeaderLtv.setVisibility(View.VISIBLE);
                        mSuspensionHeaderLtv.setLeftIconView(R.mipmap.post_lighten);
                        mSuspensionHeaderLtv.setTitleText(R.string.post_detail_act_item_title_hot);

                        View firstVisibleView = view.getChildAt(0);

                        // 推荐和普通的分割线滚动到了头部
                        int deltX = firstVisibleView.getBottom() - mSuspensionHeaderHeight;

                        if (deltX < 0) {
                            mSuspensionHeaderLtv.setTranslationY(deltX);
                        }
                    } else { // 普通评论
                        mSuspensionHeaderLtv.setTranslationY(0);
                        mSuspensionHeaderLtv.setVisibility(View.VISIBLE);
                        mSuspensionHeaderLtv.setLeftIconView(R.mipmap.post_commentlist);
                        mSuspensionHeaderLtv.setTitleText(R.string.post_detail_act_item_title);
                    }
                } else {
                    mSuspensionHeaderLtv.setVisibility(View.GONE);
                }
            }
        });

        // Every header click goes through mClickListener, which switches on the view id.
        mSingleFigureIv.setOnClickListener(mClickListener);
        mRecommendButtonLl.setOnClickListener(mClickListener);
        mPostReplyLl.setOnClickListener(mClickListener);
        mAvatarIv.setOnClickListener(mClickListener);
        mAddTipsButton.setOnClickListener(mClickListener);
        mReportLl.setOnClickListener(mClickListener);
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();

        // Also called from onActivityResult, in which case the response takes the update branch of
        // onSuccess.
        mPostDetailData.requestPostDetail(mPostId, mPostShareId, mIsLandlord);
    }

    @Override
    public void onNotify(Object sender, int eventId, Object... args) {
        super.onNotify(sender, eventId, args);

        // Set only for the reply event, which then falls through into the tip case to share the
        // size and post id checks.
        boolean tag = false;
        int size = args == null ? 0 : args.length;

        switch(eventId) {
            case IEventConstant.EVENT_REPLY_POST_SUCCESS: // 评论发送成功
                tag = true;
            case IEventConstant.EVENT_ADD_TIPS_SUCCESS: // 打赏成功
                if (size > 0) {
                    // args[0] is unboxed as the post id; events for any other post are ignored.
                    if (((long) args[0]) == mPostId) {
                        if (tag) {
                            if (mPostInfo != null) {
                                // Counts the new reply locally without asking for the post again.
                                mPostInfo.setComment(mPostInfo.getComment() + 1);
                                refreshPostComment(mPostInfo);
                            }
                        } else {
                            // For a tip, args[1] carries the visitor's new diamond balance, and
                            // the local tip count grows by one.
                            mVisitorDiamond = (int) args[1];
                            mCurrentTipsNum++;

                            refreshTipsInfo();
                        }
                    }
                }

                break;
        }
    }

    /**
     * 刷新评论信息
     * @param postInfo
     */
    private void refreshPostComment(PostInfo postInfo) {
        // A count of 0 hides the number instead of showing 0.
        if (postInfo != null) {
            if (postInfo.getComment() > 0) {
                mPostCommentTv.setVisibility(View.VISIBLE);
                mPostCommentTv.setText(String.valueOf(postInfo.getComment()));
            } else {
                mPostCommentTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the header from mPostInfo, and does nothing while it is null.
     */
    private void refreshPostDetail() {
        if (mPostInfo != null) {
            mPostTimeTv.setText(TimeFormat.getCommonFormatTime(this, mPostInfo.getCreateTime()));

            if (TextUtils.isEmpty(mPostInfo.getContent())) {
                mPostContentTv.setVisibility(View.GONE);
            } else {// 内容
                mPostContentTv.setVisibility(View.VISIBLE);
                mPostContentTv.setText(mPostInfo.getContent());
            }

            refreshPostComment(mPostInfo);

            UserInfo landlordInfo = mPostInfo.getUserInfo();

            if (landlordInfo != null) {
                // The avatar carries the post as a tag, which mClickListener checks before opening
                // the profile.
                mAvatarIv.setTag(R.id.tag_item_data, mPostInfo);
                // 昵称
                mNicknameTv.setText(landlordInfo.getNickname());
                // 头像
                AvatarInfo avatarInfo = landlordInfo.getAvatarInfo();

                if (avatarInfo != null) {
                    mImageLoader.displayImage(avatarInfo.getSmall(), mAvatarIv, mAvatarImageOptions);
                }

                // 简介
                mLandlordIntroTv.setText(landlordInfo.getIntro());

                // 官方鉴定
                final UserAuthInfo userAuthInfo = landlordInfo.getUserAuthInfo();

                if (userAuthInfo != null && userAuthInfo.isAuthUser()) {
                    mOfficialAuthTv.setText(userAuthInfo.getInfo());
                    mOfficialAuthLl.setVisibility(View.VISIBLE);
                    mOfficialAuthIv.setVisibility(View.VISIBLE);
                    mImageLoader.displayImage(userAuthInfo.getImg(), mOfficialAuthIv, mAuthImageOptions);
                } else {
                    mOfficialAuthLl.setVisibility(View.GONE);
                    mOfficialAuthIv.setVisibility(View.GONE);
                }
            }

            // 图片
            ArrayList<FigureInfo> figureInfoList = mPostInfo.getPhotos();
            // Photo count picks the layout: 0 hides the area, 1 uses the single image and more
            // than 1 the grid.
            int photosInfos = figureInfoList == null ? 0 : figureInfoList.size();

            if (photosInfos == 0) {
                mFigureAreaRel.setVisibility(View.GONE);
            } else {
                mFigureAreaRel.setVisibility(View.VISIBLE);

                if (photosInfos == 1) {// 如果只有一张图片
                    // The slim image is displayed while the raw one is stored as a tag for the
                    // full-screen preview.
                    String figure = figureInfoList.get(0).getSlim();
                    mSingleFigureIv.setVisibility(View.VISIBLE);
                    mMultipleFigureGv.setVisibility(View.GONE);

                    mSingleFigureIv.setTag(R.id.tag_item_data, figureInfoList.get(0).getRaw());
                    mImageLoader.displayImage(figure, mSingleFigureIv);
                } else {// 如果有多张图片
                    mSingleFigureIv.setVisibility(View.GONE);
                    mMultipleFigureGv.setVisibility(View.VISIBLE);

                    // Reuses the existing FigureAdapter and builds a new one only if another
                    // adapter type is set.
                    ListAdapter adapter = mMultipleFigureGv.getAdapter();

                    if (adapter instanceof FigureAdapter) {
                        ((FigureAdapter) adapter).setDataSet(figureInfoList);
                    } else {
                        // 填充图片adapter
                        FigureAdapter figureAdapter = new FigureAdapter(this);
                        mMultipleFigureGv.setAdapter(figureAdapter);
                        figureAdapter.setDataSet(figureInfoList);
                    }
                }
            }

            setRecommendStatus(mPostInfo.isRecommend());

            // The report entry is made visible only for posts written by someone else.
            if (landlordInfo != null && landlordInfo.getUserId() != UserBaseInfo.getUserId()) {
                mReportLl.setVisibility(View.VISIBLE);
                mReportText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshTipsInfo() {
        // From the fifth tip on (count above 4) the button stops taking clicks, turns to the
        // selected background, hides the diamond and cost and shows the full text without margins.
        if (mCurrentTipsNum > 4) {
            mAddTipsButton.setClickable(false);
            mAddTipsButton.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.recommend_selected_drawable));
            mTipsDiamondView.setVisibility(View.GONE);
            mTipsCostView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTipsSendView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            mTipsSendView.setLayoutParams(layoutParams);
            mTipsSendView.setText(R.string.post_detail_act_label_tips_full);
        }

        // The cost label is refreshed on every call, even when the button is locked.
        mTipsCostView.setText(getString(R.string.post_detail_act_label_tips_cost, mTipsCost));

        // The tips area appears once there is at least one tip, and the counter goes back to page
        // 1 of N.
        if (mCurrentTipsNum > 0) {
            mTipsLayout.setVisibility(View.VISIBLE);
            mTipsNumView.setText(getString(R.string.post_detail_act_label_tips_num, 1, mCurrentTipsNum));
        }
    }

    /**
     * 设置推荐按钮的状态
     */
    private void setRecommendStatus(boolean isRecommend) {
        // The selected state stores whether the post is recommended, and mClickListener passes it
        // to onRecommendButtonClick.
        if (isRecommend) {
            mRecommendButtonLl.setSelected(true);
            mRecommendTextTv.setText(R.string.post_detail_act_label_already_recommend);
            mRecommendButtonLl.findViewById(R.id.iv_recommend_icon).setVisibility(View.GONE);
        } else {
            mRecommendButtonLl.setSelected(false);
            mRecommendTextTv.setText(R.string.post_detail_act_label_recommend);
            mRecommendButtonLl.findViewById(R.id.iv_recommend_icon).setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty path does nothing; otherwise a one-item list is sent with index 0 so the preview
     * opens on that image.
     */
    private void onSingleFigureClick(String raw) {
        if (!TextUtils.isEmpty(raw)) {
            ArrayList<String> array = new ArrayList<String>(1);
            array.add(raw);

            Intent intent = new Intent();

            intent.setClass(this, PhotoPreviewActivity.class);
            // 已在栈顶时不重复创建
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("photo_selected_index", 0);
            intent.putStringArrayListExtra("photo_list_array", array);

            startActivity(intent);
        }
    }

    /**
     * 点击推荐按钮
     */
    private void onRecommendButtonClick(boolean isRecommend) {
        // 判断是否为自己发布的贴子
        if (mPostInfo != null) {
            // Clicking the recommend button on one's own post does nothing.
            UserInfo userInfo = mPostInfo.getUserInfo();

            if (userInfo != null && userInfo.getUserId() == UserBaseInfo.getUserId()) {
                return;
            }
        }

        // Already recommended only shows a notice; otherwise recommendPost runs, and on success
        // setRecommendStatus(true).
        if (isRecommend) {
            new WarningDialog.Builder(PostDetailActivity.this)
                    .setButtonEnum(WarningDialog.warningButtonEnum.single)
                    .setPositiveText(R.string.dialog_btn_confirm)
                    .setContent(R.string.post_detail_act_dialog_recommend)
                    .build()
                    .show();
        } else {
            mPostDetailData.recommendPost(mPostId);
        }
    }

    /**
     * 点击发表回复按钮
     */
    private void onReplyClick() {
        // Users not allowed to reply get a dialog that cannot be dismissed by back or by touching
        // outside it.
        if (UserBaseInfo.isAllowedReply()) {
            Intent intent = new Intent();
            intent.setClass(this, ReplyPostActivity.class);
            // 已在栈顶时不重复创建
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("post_id", mPostId);

            startActivity(intent);
        } else {
            new WarningDialog.Builder(this)
                    .setButtonEnum(WarningDialog.warningButtonEnum.single)
                    .setCancelable(false)
                    .setCancelableOnTouchOutside(false)
                    .setContent(R.string.post_detail_act_not_allowed_reply)
                    .setExclusiveable(false)
                    .build()
                    .show();
        }
    }

    private void onAvatarClick(PostInfo postInfo) {
        // 跳转到个人信息页，不是举报
        JumpUtils.jumpToPersonalInfo(this, postInfo, false);
    }

    private void onReportClick(PostInfo postInfo) {
        // 跳转到个人信息页，是举报
        JumpUtils.jumpToPersonalInfo(this, postInfo, true);
    }

    /**
     * Too few diamonds opens the charge dialog instead: a balance of 3 with a cost of 5 leads to
     * charging.
     */
    private void onAddTipsClick() {
        if (mVisitorDiamond < mTipsCost) {
            ChargeDialog.showChargeDialog(this);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, AddTipsActivity.class);
            // 已在栈顶时不重复创建
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("post_id", mPostId);

            startActivity(intent);
        }
    }

    /**
     * Tags are checked with instanceof, so clicks on the image or avatar before their data is set
     * do nothing.
     */
    private OnBaseClickListener mClickListener = new OnBaseClickListener() {

        @Override
        public void onBaseClick(View v) {
            switch (v.getId()) {
                case R.id.iv_header_single_figure:// 单张大图
                    if (v.getTag(R.id.tag_item_data) instanceof String) {
                        String figurePath = (String) v.getTag(R.id.tag_item_data);
                        onSingleFigureClick(figurePath);
                    }

                    break;
                case R.id.ll_recommend_button:
                    onRecommendButtonClick(v.isSelected());
                    break;
                case R.id.ll_post_reply:
                    onReplyClick();
                    break;
                case R.id.iv_avatar:
                    if (v.getTag(R.id.tag_item_data) instanceof PostInfo) {
                        PostInfo characterInfo = (PostInfo) v.getTag(R.id.tag_item_data);
                        onAvatarClick(characterInfo);
                    }
                    break;
                case R.id.ll_tips_button:
                    onAddTipsClick();
                    break;
                case R.id.ll_post_report:
                    // Uses the loaded post directly, with the report flag set.
                    onReportClick(mPostInfo);
                    break;
            }
        }
    };

    /**
     * After a successful charge the detail is requested again, so the tip fields and diamond
     * balance are read afresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == IntentCode.REQUEST_CODE_CHARGE && resultCode == RESULT_OK) {
            refreshUI();
        }
    }
}
