/*
 * Builds the rows of the community feed, drawing each PostInfo as a banner row when it carries a
 * BannerInfo and as a regular post row otherwise. getView picks one of two ViewHolder
 * implementations, reuses a recycled row only when its holder is of the same kind, and hands the
 * item to displayView. Each holder stores the bound data on its views under R.id.tag_item_data,
 * and its click listeners read that tag back to choose a screen: post detail, reply, photo preview
 * or the poster's personal info. The image grid inside post rows is filled by a nested
 * FigureAdapter.
 */
package com.lornenix.games.werewolf.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.photo.PhotoPreviewActivity;
import com.lornenix.games.werewolf.activity.post.PostDetailActivity;
import com.lornenix.games.werewolf.activity.post.ReplyPostActivity;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.application.widget.InnerGridView;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.posts.BannerInfo;
import com.lornenix.games.werewolf.info.posts.FigureInfo;
import com.lornenix.games.werewolf.info.posts.PostInfo;
import com.lornenix.games.werewolf.info.user.AvatarInfo;
import com.lornenix.games.werewolf.info.user.UserAuthInfo;
import com.lornenix.games.werewolf.info.user.UserInfo;
import com.lornenix.games.werewolf.tools.others.TimeFormat;
import com.lornenix.games.werewolf.utils.JumpUtils;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.textview.BaseEmojiTextView;
import com.lornenix.ui.widget.textview.BaseExpandableTextView;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.ArrayList;

public class CommunityAdapter extends AbsBaseAdapter<PostInfo> {

    public CommunityAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the post id of the item at index getCount() - 1, or 0 when getItem gives null for
     * that index.
     */
    public long getLastPostId() {
        PostInfo info = getItem(getCount() - 1);
        return info != null ? info.getPostId() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostInfo postInfo = getItem(position);
        ViewHolder holder = null;
        // The banner check calls getBannerInfo directly, so postInfo must not be null at this
        // point.
        boolean isBanner = postInfo.getBannerInfo() != null;
        if (convertView == null) {
            if (isBanner){
                holder = new BannerViewHolder(mInflater, mContext);
            }else {
                holder = new PostViewHolder(mInflater, mContext);
            }
            convertView = holder.getConvertView();
        } else  {
            // A recycled row carries its holder as its plain view tag, which each holder's
            // constructor sets.
            holder = (ViewHolder) convertView.getTag();
            // A recycled row of the other kind cannot show this item, so a fresh holder and row
            // are inflated and the recycled view is dropped. For example, a banner row handed back
            // for a post item yields a new PostViewHolder.
            if (holder.isBanner() != isBanner) {
                if (isBanner){
                    holder = new BannerViewHolder(mInflater, mContext);
                }else {
                    holder = new PostViewHolder(mInflater, mContext);
                }
                convertView = holder.getConvertView();
            }
        }
        holder.displayView(postInfo);
        return convertView;
    }

    /**
     * Inflates a post row once and routes every tap in it through the single clickListener, which
     * dispatches on the tapped view's id.
     */
    static class PostViewHolder implements ViewHolder{

        private Context context;
        private DisplayImageOptions imageOptions;   // 头像显示配置
        private DisplayImageOptions mAuthImageOptions;  // 官方认证标志显示配置
        private View convertView;

        ImageView avatarIv;
        BaseEmojiTextView nicknameTv;
        BaseTextView postTimeTv;
        BaseExpandableTextView postContentTv;
        View figureAreaRel;
        ImageView singleFigureIv;
        InnerGridView multipleFigureGv;
        ImageView postLightenIv;
        BaseTextView hotCountTv;
        ImageView postCommentIv;
        BaseTextView postCommentTv;
        View postCommentLl;
        ImageView officialAuthIv;

        @Override
        public boolean isBanner() {
            return false;
        }

        @Override
        public View getConvertView() {
            return convertView;
        }

        public PostViewHolder(LayoutInflater inflater, Context context) {
            this.context = context;

            // Avatars are cropped to a circle and use a circular placeholder, while the badge
            // options use their own placeholder image.
            imageOptions = LoadImageUtils
                    .getBuilder(R.mipmap.public_default_pic_circular)
                    .displayer(new CircleBitmapDisplayer())
                    .build();
            mAuthImageOptions = LoadImageUtils
                    .getBuilder(R.mipmap.community_authentication)
                    .build();
            convertView = inflater.inflate(R.layout.community_list_item_layout, null);
            avatarIv = (ImageView) convertView.findViewById(R.id.iv_avatar);
            nicknameTv = (BaseEmojiTextView) convertView.findViewById(R.id.tv_nickname);
            postTimeTv = (BaseTextView) convertView.findViewById(R.id.tv_post_time);
            postContentTv = (BaseExpandableTextView) convertView.findViewById(R.id.tv_post_content);
            figureAreaRel = convertView.findViewById(R.id.rel_figure_area);
            singleFigureIv = (ImageView) convertView.findViewById(R.id.iv_single_figure);
            multipleFigureGv = (InnerGridView) convertView.findViewById(R.id.gv_multiple_figures);
            postLightenIv = (ImageView) convertView.findViewById(R.id.iv_post_lighten);
            hotCountTv = (BaseTextView) convertView.findViewById(R.id.tv_hot_count);
            postCommentIv = (ImageView) convertView.findViewById(R.id.iv_post_comment);
            postCommentTv = (BaseTextView) convertView.findViewById(R.id.tv_post_comment);
            postCommentLl = convertView.findViewById(R.id.ll_post_comment);
            // The grid gets a FigureAdapter up front, so displayFigureArea normally only swaps
            // that adapter's data.
            multipleFigureGv.setAdapter(new FigureAdapter(this.context));
            officialAuthIv = (ImageView) convertView.findViewById(R.id.iv_official_auth);

            postLightenIv.setOnClickListener(clickListener);
            hotCountTv.setOnClickListener(clickListener);
            postContentTv.setOnClickListener(clickListener);
            postContentTv.setLinkHasUnderline(false);
            // Writes the expanded or collapsed state back into the PostInfo tagged on the text
            // view, so a recycled row restores it through getContentState in displayView.
            postContentTv.setExpandListener(new BaseExpandableTextView.SimpleExpandListener(){
                @Override
                public void onExpand(BaseExpandableTextView view) {
                    if (view.getTag(R.id.tag_item_data) instanceof PostInfo){
                        PostInfo info = (PostInfo) view.getTag(R.id.tag_item_data);
                        info.setContentState(view.getCurrentState());
                    }
                }
            });
            singleFigureIv.setOnClickListener(clickListener);
            avatarIv.setOnClickListener(clickListener);
            postCommentLl.setOnClickListener(clickListener);
            // Taps on the row outside the views wired above fall to the listener's default branch,
            // which opens post detail.
            convertView.setOnClickListener(clickListener);
            // Having the holder as the plain tag lets getView recover it and lets the default
            // click branch recognise a post row.
            convertView.setTag(this);
        }

        @Override
        public void displayView(PostInfo postInfo) {
            if (postInfo == null) {
                return;
            }
            // The row root gets the item for the row click, and the content, comment and avatar
            // views get their own copies below.
            this.convertView.setTag(R.id.tag_item_data, postInfo);
            // 发帖时间
            postTimeTv.setText(TimeFormat.getCommonFormatTime(context, postInfo.getCreateTime()));

            // 显示帖子内容
            if (TextUtils.isEmpty(postInfo.getContent())) {
                postContentTv.setVisibility(View.GONE);
            } else {
                postContentTv.setVisibility(View.VISIBLE);
                postContentTv.setTag(R.id.tag_item_data, postInfo);
                // Passing back the state saved by the expand listener keeps a post expanded after
                // it scrolls off and back.
                postContentTv.updateForRecyclerView(postInfo.getContent(), 0, postInfo.getContentState());
            }

            // 显示热度
            if (postInfo.getHot() > 0) {
                // Hot count and its icon are shown only when the count is positive.
                postLightenIv.setVisibility(View.VISIBLE);
                postLightenIv.setImageResource(R.mipmap.post_lighten);
                hotCountTv.setVisibility(View.VISIBLE);
                hotCountTv.setText(String.valueOf(postInfo.getHot()));
            } else {
                hotCountTv.setVisibility(View.GONE);
            }

            // 显示评论
            if (postInfo.getComment() > 0) {
                postCommentTv.setVisibility(View.VISIBLE);
                postCommentTv.setText(String.valueOf(postInfo.getComment()));
            } else {
                postCommentTv.setVisibility(View.GONE);
            }
            // The comment area is tagged whatever the count, because onCommentClick uses the count
            // to choose between the reply and detail screens.
            postCommentLl.setTag(R.id.tag_item_data, postInfo);

            // 显示用户信息
            displayUserInfo(postInfo);
            // 显示配图区域
            displayFigureArea(postInfo.getPhotos());
        }

        /**
         * A null or empty list hides the area, one photo shows a single slim image, and two or
         * more go to the grid. For example, 3 photos hide singleFigureIv and pass all three to the
         * grid adapter.
         */
        private void displayFigureArea(ArrayList<FigureInfo> figures) {
            int figureSize = figures == null ? 0 : figures.size();

            if (figureSize == 0) {
                figureAreaRel.setVisibility(View.GONE);
            } else {
                figureAreaRel.setVisibility(View.VISIBLE);
                if (figureSize == 1) {
                    String photoPath = figures.get(0).getSlim();
                    singleFigureIv.setVisibility(View.VISIBLE);
                    multipleFigureGv.setVisibility(View.GONE);
                    // The raw URL is tagged so that a tap previews the full image while the row
                    // shows the slim one.
                    singleFigureIv.setTag(R.id.tag_item_data, figures.get(0).getRaw());
                    ImageLoader.getInstance().displayImage(photoPath, singleFigureIv);
                } else {
                    singleFigureIv.setVisibility(View.GONE);
                    multipleFigureGv.setVisibility(View.VISIBLE);
                    // Reuses the grid's existing FigureAdapter when there is one, and otherwise
                    // installs a new one.
                    ListAdapter adapter = multipleFigureGv.getAdapter();
                    if (adapter instanceof FigureAdapter) {
                        ((FigureAdapter) adapter).setDataSet(figures);
                    } else {
                        FigureAdapter figureAdapter = new FigureAdapter(context);
                        multipleFigureGv.setAdapter(figureAdapter);
                        figureAdapter.setDataSet(figures);
                    }
                }
            }
        }

        private void displayUserInfo(PostInfo post) {
            if (post == null) {
                return;
            }
            UserInfo userInfo = post.getUserInfo();
            if (userInfo == null) {
                return;
            }
            nicknameTv.setText(userInfo.getNickname());
            avatarIv.setTag(R.id.tag_item_data, post);
            AvatarInfo avatarInfo = userInfo.getAvatarInfo();
            if(avatarInfo != null){
                ImageLoader.getInstance().displayImage(avatarInfo.getSmall(), avatarIv, imageOptions);
            } else {
                // Cancelling the pending load keeps an image request from an earlier item from
                // overwriting the default avatar on a recycled row.
                ImageLoader.getInstance().cancelDisplayTask(avatarIv);
                avatarIv.setImageResource(R.mipmap.public_default_pic_circular);
            }
            UserAuthInfo authInfo = userInfo.getUserAuthInfo();
            // The badge is shown only for users flagged as authenticated, using the badge image
            // the user's info supplies.
            if (authInfo != null && authInfo.isAuthUser()){
                officialAuthIv.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(authInfo.getImg(),officialAuthIv, mAuthImageOptions);
            }else {
                officialAuthIv.setVisibility(View.GONE);
            }
        }

        private void onPostContentClick(long postId) {
            toPostDetailActivity(postId);
        }

        private void onCommentClick(PostInfo info){
            if(info == null){
                return;
            }
            // 如果评论数大于0，则去帖子详情页;否则去回复帖子页
            if(info.getComment() == 0){
                toReplyPostActivity(info.getPostId());
            }else {
                toPostDetailActivity(info.getPostId());
            }
        }

        private void onItemClick(PostInfo info){
            if(info == null){
                return;
            }
            toPostDetailActivity(info.getPostId());
        }

        /**
         * Opens post detail only for a positive id and an unrestricted context.
         * FLAG_ACTIVITY_SINGLE_TOP means no second copy is launched when the detail screen is
         * already on top.
         */
        private void toPostDetailActivity(long postId) {
            if (context != null
                && !context.isRestricted()
                && postId  > 0) {
                Intent intent = new Intent();
                intent.setClass(context, PostDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("post_id", postId);
                context.startActivity(intent);
            }
        }

        private void toReplyPostActivity(long postId){
            if (context != null
                    && !context.isRestricted()
                    && postId  > 0) {
                // A user who is not allowed to reply gets a single-button warning dialog that
                // cannot be cancelled, in place of the reply screen.
                if(UserBaseInfo.isAllowedReply()){
                    Intent intent = new Intent();
                    intent.setClass(context, ReplyPostActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("post_id", postId);
                    context.startActivity(intent);
                }else {
                    WarningDialog dialog = new WarningDialog.Builder(context)
                            .setButtonEnum(WarningDialog.warningButtonEnum.single)
                            .setCancelable(false)
                            .setCancelableOnTouchOutside(false)
                            .setContent(R.string.post_detail_act_not_allowed_reply)
                            .setExclusiveable(false).build();
                    dialog.show();
                }
            }
        }

        /**
         * The preview gets a one-element list and index 0, the same extras FigureAdapter sends for
         * posts with several images.
         */
        private void onSingleFigureClick(final String figurePath) {
            if (context != null
                && !context.isRestricted()
                && !TextUtils.isEmpty(figurePath)) {
                ArrayList<String> array = new ArrayList<String>(1);
                array.add(figurePath);

                Intent intent = new Intent();
                intent.setClass(context, PhotoPreviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("photo_selected_index", 0);
                intent.putStringArrayListExtra("photo_list_array", array);
                context.startActivity(intent);
            }
        }

        private void onAvatarClick(PostInfo info){
            JumpUtils.jumpToPersonalInfo(context, info, false);
        }

        /**
         * Field initializers run before the constructor body, so this listener already exists when
         * the constructor registers it. Each branch checks the tag's type before casting, so a
         * view with no tag or the wrong tag does nothing. Taps on the hot icon and the hot count
         * are ignored.
         */
        private OnBaseClickListener clickListener = new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                switch (v.getId()){
                    case R.id.iv_post_lighten:
                    case R.id.tv_hot_count:
                        break;
                    case R.id.ll_post_comment:
                        if (v.getTag(R.id.tag_item_data) instanceof PostInfo){
                            onCommentClick(((PostInfo)v.getTag(R.id.tag_item_data)));
                        }
                        break;
                    case R.id.iv_single_figure:
                        if (v.getTag(R.id.tag_item_data) instanceof String) {
                            onSingleFigureClick((String)v.getTag(R.id.tag_item_data));
                        }
                        break;
                    case R.id.tv_post_content:
                        if (v.getTag(R.id.tag_item_data) instanceof PostInfo) {
                            PostInfo info = (PostInfo) v.getTag(R.id.tag_item_data);
                            onPostContentClick(info.getPostId());
                        }
                        break;
                    case R.id.iv_avatar:
                        if (v.getTag(R.id.tag_item_data) instanceof PostInfo){
                            onAvatarClick((PostInfo)v.getTag(R.id.tag_item_data));
                        }
                        break;
                    default:
                        // Only the row root carries the holder as its plain tag, so this branch
                        // acts only for taps on the row itself.
                        if (v.getTag() instanceof PostViewHolder) {
                            if (v.getTag(R.id.tag_item_data) instanceof PostInfo){
                                onItemClick((PostInfo)v.getTag(R.id.tag_item_data));
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * Banner row showing an image and an optional caption. A tap opens post detail by share id,
     * not by numeric post id.
     */
    class BannerViewHolder implements ViewHolder{

        private Context context;
        private ImageLoader imageLoader;
        private DisplayImageOptions imageOptions;
        private View convertView;
        private ImageView bannerIv;
        private BaseEmojiTextView bannerTextTv;

        public BannerViewHolder(LayoutInflater inflater, Context context) {
            this.context = context;
            imageLoader = ImageLoader.getInstance();
            imageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic)
                    .build();
            convertView = inflater.inflate(R.layout.community_list_item_banner_layout, null);
            bannerIv = (ImageView) convertView.findViewById(R.id.iv_banner);
            bannerTextTv = (BaseEmojiTextView) convertView.findViewById(R.id.tv_banner_text);

            convertView.setTag(this);
            convertView.setOnClickListener(new OnBaseClickListener() {
                @Override
                public void onBaseClick(View v) {
                    if(v.getTag(R.id.tag_item_data) instanceof BannerInfo){
                        BannerInfo info = (BannerInfo) v.getTag(R.id.tag_item_data);
                        toPostDetailActivity(info.getPostShareId());
                    }
                }
            });
        }

        @Override
        public boolean isBanner() {
            return true;
        }

        @Override
        public View getConvertView() {
            return convertView;
        }

        @Override
        public void displayView(PostInfo info) {
            if(info == null || info.getBannerInfo() == null){
                return;
            }
            BannerInfo banner = info.getBannerInfo();
            // The BannerInfo is tagged rather than the PostInfo, because that is the type the
            // click listener checks for.
            convertView.setTag(R.id.tag_item_data, banner);
            imageLoader.displayImage(banner.getImage(), bannerIv, imageOptions);
            String name = banner.getBannerName();
            if(TextUtils.isEmpty(name)){
                // INVISIBLE hides the empty caption but keeps its space in the layout.
                bannerTextTv.setVisibility(View.INVISIBLE);
            }else {
                bannerTextTv.setText(name);
                bannerTextTv.setVisibility(View.VISIBLE);
            }
        }

        private void toPostDetailActivity(String postShareId) {
            if (context != null
                    && !context.isRestricted()
                    && !TextUtils.isEmpty(postShareId)) {
                Intent intent = new Intent();
                intent.setClass(context, PostDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("post_share_id", postShareId);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Shared contract for both row kinds: isBanner lets getView spot a kind mismatch on recycled
     * rows, getConvertView returns the inflated row, and displayView binds an item to it.
     */
    interface ViewHolder{
        boolean isBanner();

        View getConvertView();

        void displayView(PostInfo info);
    }
}
