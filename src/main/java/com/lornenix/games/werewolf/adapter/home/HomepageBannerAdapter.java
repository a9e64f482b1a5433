/*
 * Supplies the home page banner pager with one fragment per BannerImageInfo, each sized to the
 * full screen width at the height ratio of the banner dimension resources. The adapter packs the
 * item, width, height and default image resource into each fragment's argument Bundle. The
 * fragment unpacks them in setArguments and inflates a bare ImageView; in onActivityCreated it
 * loads the image URL, applies the size and wires a tap that opens the post detail screen for the
 * banner's post share id. The page indicator appears only when there is more than one banner.
 */
package com.lornenix.games.werewolf.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.post.PostDetailActivity;
import com.lornenix.games.werewolf.config.DeviceConfig;
import com.lornenix.games.werewolf.info.homepage.BannerImageInfo;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.lornenix.ui.widget.banner.BannerAdapter;
import com.lornenix.ui.widget.banner.BannerFragment;
import com.lornenix.ui.widget.banner.BannerView;

public class HomepageBannerAdapter extends BannerAdapter<BannerImageInfo> {

	private Context 	mContext;
	int 				bannerW, bannerH;
	private final int   defaultImageDrawableResId;

	public HomepageBannerAdapter(Activity activeActivity, FragmentManager fm, BannerView pager) {
		this(activeActivity, fm, pager, R.mipmap.public_default_pic);
	}

	public HomepageBannerAdapter(Context context, FragmentManager fm, BannerView pager, int defaultImageDrawableResId) {
		super(fm, pager);
		this.defaultImageDrawableResId = defaultImageDrawableResId;
		mContext = context;
		// Scales the banner's design size to the screen width while keeping its aspect ratio: with
		// a 1080 px screen and dimensions of 750 by 300 px, bannerW is 1080 and bannerH is 1080 *
		// 300 / 750 = 432. The 1.0 factor makes the product and the division double, so the
		// fraction is truncated only at the final cast.
		int bannerDefWidth = context.getResources().getDimensionPixelSize(R.dimen.ad_banner_width);
		int bannerDefHeight = context.getResources().getDimensionPixelSize(R.dimen.ad_banner_height);
		int screenW = DeviceConfig.displayWidthPixels();
		bannerW = screenW;
		bannerH = (int) (1.0 * screenW * bannerDefHeight / bannerDefWidth);

		// Gives the view from the base class's getView() the same computed size as each page.
		getView().getLayoutParams().width = bannerW;
		getView().getLayoutParams().height = bannerH;
	}

	@Override
	public BannerFragment getItem(BannerImageInfo t) {
		// Every call builds a new fragment; the item, size and default image reach it only through
		// the arguments, which setArguments below parses at once.
		BannerFragment returnValue = new HomepageBannerFragment();

		Bundle bundle = new Bundle();
		bundle.putParcelable(HomepageBannerFragment.KeyOfBannerInfo, t);
		bundle.putInt(HomepageBannerFragment.KeyOfBannerWidth, bannerW);
		bundle.putInt(HomepageBannerFragment.KeyOfBannerHeight, bannerH);
		bundle.putInt(HomepageBannerFragment.KeyOfDefaultImageDrawableResId, defaultImageDrawableResId);

		returnValue.setArguments(bundle);
		return returnValue;
	}

	@Override
	public boolean showIndicator() {
		return getCount() > 1;
	}


	/**
	 * Returns no saved state for the pages.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}


	public static class HomepageBannerFragment extends BannerFragment {
		public static final String KeyOfBannerInfo = "bannerInfo";
		public static final String KeyOfBannerWidth = "BannerWidth";
		public static final String KeyOfBannerHeight = "BannerHeight";
		public static String KeyOfDefaultImageDrawableResId = "DefaultImageResId";
		/**
		 * Filled from the arguments in setArguments, then read in onActivityCreated and by the
		 * click listener.
		 */
		BannerImageInfo activeBannerInfo;
		int bannerW, bannerH;
		ImageView image;
		DisplayImageOptions bannerDisplayImageOptions;

		@Override
		public void setArguments(Bundle args) {
			super.setArguments(args);
			// Parses the Bundle as soon as it is set, so the fields are ready before the view is
			// created. A null Bundle leaves them null or zero, which makes onActivityCreated skip
			// loading, and a missing resource id key reads as 0.
			if(args != null) {
				activeBannerInfo = args.getParcelable(KeyOfBannerInfo);
				bannerW = args.getInt(KeyOfBannerWidth);
				bannerH = args.getInt(KeyOfBannerHeight);
				int defaultImageDrawableResId = args.getInt(KeyOfDefaultImageDrawableResId);

				bannerDisplayImageOptions = LoadImageUtils.getBuilder(defaultImageDrawableResId)
						.displayer(new SimpleBitmapDisplayer()).build();
			}
		}

		@Override
		public void onCreate(@Nullable Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}


		@Override
		public View onCreateViewCustom(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			// Inflated against the container without attaching it, so its layout params come from
			// the container when there is one.
			image = (ImageView) inflater.inflate(R.layout.image_banner_item, container, false);
			return image;
		}

		@Override
		public void onAttach(Context context) {
			super.onAttach(context);
		}

		@Override
		public void onActivityCreated(@Nullable Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);


			// Without a view, a banner item or display options there is nothing to load, so the
			// image stays empty and gets no click handler.
			if(image == null || activeBannerInfo == null || bannerDisplayImageOptions == null) {
				return ;
			}

			ImageLoader.getInstance().displayImage(activeBannerInfo.getImage(), image, bannerDisplayImageOptions);
			ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
			// With no container at inflation the view has no params yet, so new ones are created;
			// otherwise the existing ones are resized in place.
			if(layoutParams == null) {
				layoutParams = new ViewGroup.LayoutParams(bannerW, bannerH);
				image.setLayoutParams(layoutParams);
			} else {
				layoutParams.width = bannerW;
				layoutParams.height = bannerH;
			}


			image.setOnClickListener(new OnBaseClickListener() {
				@Override
				public void onBaseClick(View v) {
					// The tap can arrive after the fragment has left its activity, and then
					// nothing starts.
					if (getActivity() == null || activeBannerInfo == null) {
						return;
					}
					toPostDetailActivity(activeBannerInfo.getPostShareId());
				}
			});
		}


		/**
		 * 跳转帖子详情
		 */
		private void toPostDetailActivity(String postShareId) {
			// Skips the launch when the fragment has no context, when the context is restricted,
			// or when the post share id is null or empty.
			if(getContext() == null || getContext().isRestricted() || TextUtils.isEmpty(postShareId)) {
				return ;
			}
			Intent intent = new Intent();
			intent.setClass(getContext(), PostDetailActivity.class);
			// setFlags replaces any earlier flags with FLAG_ACTIVITY_SINGLE_TOP alone, so a post
			// detail screen already on top receives the intent instead of a second copy being
			// created.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("post_share_id", postShareId);
			getContext().startActivity(intent);
		}
	}
}
