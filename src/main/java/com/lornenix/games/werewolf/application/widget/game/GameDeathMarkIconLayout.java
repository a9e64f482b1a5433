/*
 * Shows a player's round portrait with a death-mark image over it that can be switched on and off.
 * The constructors inflate the layout, read the two image resources from XML attributes, and hide
 * the mark. init then attaches a role id and loads the portrait from a URL, and updateDeathStatus
 * flips the mark.
 */
package com.lornenix.games.werewolf.application.widget.game;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.application.widget.RoundImageView;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 对玩家头像进行死亡标记控件
 */
public class GameDeathMarkIconLayout extends RelativeLayout {

	private RoundImageView roleImage;
	private RoundImageView deathStatus;
	/**
	 * Loader options with role_1 as the image shown while the portrait URL loads or when it fails.
	 */
	private DisplayImageOptions mImageOptions;

	private int index;
	private int roleId;
	private boolean isDeath;
	
	public GameDeathMarkIconLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView(context, attrs);
	}

	public GameDeathMarkIconLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		isDeath = false;
		mImageOptions = LoadImageUtils.getBuilder(R.mipmap.role_1).build();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(inflate(context, R.layout.game_deathmark_icon_layout, null), layoutParams);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GameDeathMarkIconLayout);
		if (typedArray != null) {
			roleImage = (RoundImageView) findViewById(R.id.riv_game_deathmark_role);
			// Attribute index 0 gives the portrait resource and index 1 the death-mark resource,
			// each falling back to a default picture.
			roleImage.setImageResource(typedArray.getResourceId(0, R.mipmap.public_default_pic));
			deathStatus = (RoundImageView) findViewById(R.id.riv_game_deathmark_status);
			deathStatus.setImageResource(typedArray.getResourceId(1, R.mipmap.game_player_dead));
			typedArray.recycle();
		}
		deathStatus.setVisibility(View.GONE);
		
		// index and roleId stay -1 until init is called.
		index = -1;
		roleId = -1;
		isDeath = false;
	}
	
	public void init(int index, int id, String url) {
		this.index = index;
		roleId = id;
		ImageLoader.getInstance().displayImage(url, roleImage, mImageOptions);
	}
	
	public int getRoleId() {
		return roleId;
	}
	
	public boolean isDeath() {
		return isDeath;
	}
	
	/** 更新死亡状态 */
	public void updateDeathStatus() {
		// A toggle, not a setter: each call inverts the state, so two calls in a row restore the
		// living look, and callers must track how often they call it.
		isDeath = !isDeath;
		if (!isDeath) {
			deathStatus.setVisibility(View.GONE);
		} else {
			deathStatus.setVisibility(View.VISIBLE);
		}
	}
}
