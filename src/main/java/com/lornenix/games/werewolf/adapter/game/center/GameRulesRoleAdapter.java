/*
 * Groups manual role entries into three buckets by role type, one list row per bucket. Each row
 * shows a type label followed by one icon for every copy of every role in that bucket. setDataSet
 * fills the buckets, and getView reads only from them. Tapping an icon asks UserRolesData for that
 * role's details, and the success callback set up in the constructor opens RoleBoxActivity with
 * the result.
 */
package com.lornenix.games.werewolf.adapter.game.center;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.game.play.RoleBoxActivity;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.info.game.RoleDetailInfo;
import com.lornenix.games.werewolf.info.game.rule.GameRuleInfo;
import com.lornenix.games.werewolf.model.game.play.UserRolesData;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏规则---游戏角色号牌规则
 *
 */
public class GameRulesRoleAdapter extends AbsBaseAdapter<GameRuleInfo.ManualRoles>{
	private ImageLoader mImageLoader;
	private DisplayImageOptions mImageOptions;
	private UserRolesData mUserRolesData;
	/**
	 * Bucket index is the role type minus 1. The constructor always creates exactly three lists.
	 */
	List<List<GameRuleInfo.ManualRoles>> roleList = new ArrayList<List<GameRuleInfo.ManualRoles>>();// 角色列表
	
	public GameRulesRoleAdapter(final Context context) {
		super(context);
		mImageLoader = ImageLoader.getInstance();
		mImageOptions = LoadImageUtils
				.getBuilder(R.mipmap.public_default_pic)
				.displayer(new CircleBitmapDisplayer())
				.build();
		
		// Because there are three buckets, getCount always returns 3, even before any data
		// arrives. Empty buckets render as blank rows.
		for(int i = 0; i < 3; i++){
			roleList.add(new ArrayList<GameRuleInfo.ManualRoles>());
		}
		
		mUserRolesData = new UserRolesData(context);
		mUserRolesData.setGameRoleListener(new UserRolesData.IGameRoleListener() {
			
			@Override
			public void onSuccess(RoleDetailInfo role) {
				if(role != null) {
					Intent intent = new Intent();
					intent.setClass(context, RoleBoxActivity.class);
					// SINGLE_TOP means that if RoleBoxActivity is already on top, it receives this
					// intent instead of a new copy being started.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("role_detail_info", role);
					context.startActivity(intent);
				}
			}
			
			@Override
			public void onFailure(int code, String message) {
				
			}
		});
	}
	
	@Override
	public int getCount() {
		return roleList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.manual_role_item_layout, null);
			holder.roleNameTv = (BaseTextView) convertView.findViewById(R.id.btv_game_manual_role_item_text);
			holder.roleImageLayout = (LinearLayout) convertView.findViewById(R.id.ll_game_manual_role_item_image_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final List<GameRuleInfo.ManualRoles> list = roleList.get(position);//获取当前类型的所有角色
		if(list != null && list.size() > 0){
			// Every entry in a bucket shares one role type, since setDataSet sorts by it, so the
			// first entry decides the label.
			switch(list.get(0).getRoleType()){
			
			case 1:
				holder.roleNameTv.setText(R.string.game_manual_role_1);
				break;
				
			case 2:
				holder.roleNameTv.setText(R.string.game_manual_role_2);
				break;
				
			case 3:
				holder.roleNameTv.setText(R.string.game_manual_role_3);
				break;
			}
			
			//创建号牌图片
			int iconSize = mContext.getResources().getDimensionPixelSize(R.dimen.icon_medium);
			int imageMargin = mContext.getResources().getDimensionPixelSize(R.dimen.padding_huge);
			
			// A recycled row still holds icons from its previous binding, so they are removed
			// before new ones are added.
			holder.roleImageLayout.removeAllViews();//清空号牌布局
			for(final GameRuleInfo.ManualRoles roles : list){//遍历当前角色下的所有号牌
				// A role with a count of 3 adds three identical icons, each with its own click
				// handler.
				for(int i = 0; i < roles.getCount(); i++){//根据当前角色的数量绘制号牌
					ImageView image = new ImageView(mContext);
					image.setScaleType(ImageView.ScaleType.FIT_XY);//缩放
					mImageLoader.displayImage(roles.getRoleImage(), image, mImageOptions);
					
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
					// Only a left margin is set, which spaces each icon from the one before it.
					layoutParams.setMargins(imageMargin, 0, 0, 0);
					image.setLayoutParams(layoutParams);
					image.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Each handler captures its own roles entry, so a tap requests the id
							// of the role behind that icon.
							mUserRolesData.requestGameRoleDetail(roles.getRoleId());
						}
					});
					
					
					holder.roleImageLayout.addView(image, layoutParams);
				}
			}
		}else{
			holder.roleNameTv.setText("");
			holder.roleImageLayout.removeAllViews();//清空号牌布局
		}
		
		return convertView;
	}
	
	/**
	 * Empties all three buckets, then places each entry at index roleType - 1. For example, types
	 * [2, 1, 2] give bucket 0 one entry and bucket 1 two. A role type outside 1 to 3 makes
	 * roleList.get throw. super.setDataSet is not called, so rows come only from roleList.
	 */
	@Override
	public void setDataSet(List<GameRuleInfo.ManualRoles> dataSet) {
		//重新加载角色数据
		for(List<GameRuleInfo.ManualRoles> list : roleList){
			list.clear();
		}
		
		for(GameRuleInfo.ManualRoles roles : dataSet){
			roleList.get(roles.getRoleType() -1).add(roles);
		}
		
		notifyDataSetChanged();
	}
	
	static class ViewHolder{
		BaseTextView roleNameTv;
		LinearLayout roleImageLayout;
	}
}
