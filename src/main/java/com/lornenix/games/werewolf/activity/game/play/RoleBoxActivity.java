/*
 * Shows one role's detail card, passed in the intent extra "role_detail_info" as a RoleDetailInfo
 * parcelable. initValue extracts it and finishes the screen when it is absent, and initView binds
 * the views and attaches a GameDeathMarkSkillAdapter to the skill list. refreshUI fills the name,
 * description, class and team labels, loads the role image as a circle, and hands the skill list
 * to the adapter. Tapping the root view closes the screen.
 */
package com.lornenix.games.werewolf.activity.game.play;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.adapter.game.play.GameDeathMarkSkillAdapter;
import com.lornenix.games.werewolf.info.game.RoleDetailInfo;
import com.lornenix.games.werewolf.info.game.match.GameSkillInfo;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.lornenix.ui.widget.listview.BaseListView;
import com.lornenix.ui.widget.textview.BaseTextView;

/**
 * 死亡辨认 、角色盒子 界面
 */
public class RoleBoxActivity extends BaseActivity {
	private View mRootRel;
	private ImageView mRoleIconIv;
	private TextView mRoleNameTv;
	private TextView mRoleIntroTv;
	private TextView mRoleTeamTv;
	private TextView mRoleClassTv;
	private BaseListView mSkillListView;
	private LinearLayout mSkillIconLl;
	private BaseTextView mSkillIntroTv;

	private GameDeathMarkSkillAdapter mDeathMarkSkillAdapter;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;
	private RoleDetailInfo mRoleDetailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_role_box);
	}

	@Override
	protected boolean initValue() {
		super.initValue();
		Intent intent = getIntent();
		// A missing intent and a missing extra both end the screen and return false, and nothing
		// else is loaded.
		if (intent == null) {
			finish();
			return false;
		}
		mRoleDetailInfo = (RoleDetailInfo) intent.getParcelableExtra("role_detail_info");
		if (mRoleDetailInfo == null) {
			finish();
			return false;
		} else {
			mImageLoader = ImageLoader.getInstance();
			// These options use the default placeholder without the circle displayer;
			// getSkillChildView uses them for skill icons.
			mImageOptions = LoadImageUtils.getBuilder(R.mipmap.public_default_pic).build();
		}
		return true;
	}

	@Override
	protected void initView() {
		super.initView();
		mRootRel = findViewById(R.id.rel_root);

		mRoleIconIv = (ImageView) findViewById(R.id.iv_game_deathmark_icon);
		mRoleNameTv = (TextView) findViewById(R.id.tv_game_deathmark_rolename);
		mRoleIntroTv = (TextView) findViewById(R.id.tv_game_deathmark_roleinfo);
		mRoleTeamTv = (TextView) findViewById(R.id.tv_game_deathmark_team);
		mRoleClassTv = (TextView) findViewById(R.id.tv_game_deathmark_roleName);
		mSkillListView = (BaseListView) findViewById(R.id.blv_game_deathmark_skilllist);


		mDeathMarkSkillAdapter = new GameDeathMarkSkillAdapter(this);
		mSkillListView.setAdapter(mDeathMarkSkillAdapter);

	}

	@Override
	protected void initEvent() {
		super.initEvent();
		mRootRel.setOnClickListener(mClickListener);
		// The description's listener falls to the default case and does nothing, but registering
		// it makes the view clickable. A tap on the description is therefore consumed there and
		// never reaches the root view, so it does not close the screen.
		mRoleIntroTv.setOnClickListener(mClickListener);
	}

	@Override
	protected void refreshUI() {
		super.refreshUI();

		RoleDetailInfo detailInfo = mRoleDetailInfo;
		if (detailInfo != null) {
			mRoleNameTv.setText(detailInfo.getRoleName());
			mRoleIntroTv.setText(detailInfo.getBewrite());
			mRoleClassTv.setText(getString(R.string.role_box_act_label_class, detailInfo.getClassName()));
			mRoleTeamTv.setText(getString(R.string.role_box_act_label_team, detailInfo.getTeamName()));
			mImageLoader = ImageLoader.getInstance();
			// The role image uses its own options: the same default placeholder plus
			// CircleBitmapDisplayer for a round crop.
			mImageLoader.displayImage(detailInfo.getOriginalImageUrl(), mRoleIconIv,
					LoadImageUtils.getBuilder(R.mipmap.public_default_pic).displayer(new CircleBitmapDisplayer()).build());
			mDeathMarkSkillAdapter.setDataSet(detailInfo.getSkillInfoList());
		}
	}

	/**
	 * Builds one skill icon row and returns null for a null skill. The skill at index 0 starts
	 * selected and writes its name and text into mSkillIntroTv; every other skill starts with its
	 * marker hidden.
	 */
	private View getSkillChildView(GameSkillInfo skill, int index) {
		View childView = null;
		if (skill != null) {
			childView = LayoutInflater.from(this).inflate(R.layout.role_skill_item_layout, null);
			mImageLoader.displayImage(skill.getSmallImageUrl(), (ImageView) childView.findViewById(R.id.iv_skill_icon), mImageOptions);
			if (index == 0) {
				childView.findViewById(R.id.iv_skill_seleted).setVisibility(View.VISIBLE);
				mSkillIntroTv.setText(getString(R.string.role_box_act_label_skill_desc, skill.getSkillName(), skill.getContext()));
			} else {
				childView.findViewById(R.id.iv_skill_seleted).setVisibility(View.INVISIBLE);
			}
			// onSkillItemClick compares against this id of index + 10; for example, the third
			// skill (index 2) gets id 12.
			childView.setId(index + 10);
			childView.setTag(skill);
			childView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onSkillItemClick(v);
				}
			});
		}
		return childView;
	}

	/**
	 * Walks every child of mSkillIconLl and shows the selection marker only on the child whose id
	 * equals the tapped view's, hiding it on the rest. The description then shows the tapped
	 * skill, or is emptied when that child's tag is not a GameSkillInfo.
	 */
	private void onSkillItemClick(View v) {
		int selectId = v.getId();
		for (int i = mSkillIconLl.getChildCount() - 1; i >= 0; i--) {
			View childView = mSkillIconLl.getChildAt(i);
			if (childView.getId() == selectId) {
				childView.findViewById(R.id.iv_skill_seleted).setVisibility(View.VISIBLE);
				if (childView.getTag() instanceof GameSkillInfo) {
					GameSkillInfo skill = (GameSkillInfo) childView.getTag();
					mSkillIntroTv.setText(getString(R.string.role_box_act_label_skill_desc, skill.getSkillName(), skill.getContext()));
				} else {
					mSkillIntroTv.setText("");
				}
			} else {
				childView.findViewById(R.id.iv_skill_seleted).setVisibility(View.INVISIBLE);
			}
		}
	}

	private OnBaseClickListener mClickListener = new OnBaseClickListener() {
		@Override
		public void onBaseClick(View v) {
			switch (v.getId()) {
				// A tap anywhere on the root layout that no child consumes closes the screen.
				case R.id.rel_root:
					finish();
					break;
				default:
					break;
			}
		}
	};

	private void onMarkButtonClick() {
	}

}
