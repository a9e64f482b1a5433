/*
 * Shows one selectable icon tile for the room's advanced settings. initView inflates the item
 * layout into a child whose width is the img_small dimension and starts it unselected. setupView
 * sets the title, the icon and the initial selection. updateSelectedStatus flips the selection,
 * and getCurrentSelectedStatus reports it. The isSelected flag and the selected marker's
 * visibility are kept in step by both setupView and updateSelectedStatus.
 */
package com.lornenix.games.werewolf.application.widget.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornenix.games.werewolf.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lornenix.ui.widget.textview.BaseTextView;

public class GameRoomAdvanceSettingItemView extends LinearLayout {
	
	/**
	 * This flag holds the tile's own selection state, separate from View's selected state, and is
	 * what getCurrentSelectedStatus returns.
	 */
	private boolean isSelected;

	private ImageView mIconView;
    private ImageView mSelectedView;
    private BaseTextView mTitleView;

    private DisplayImageOptions options;

    public GameRoomAdvanceSettingItemView(Context context) {
        super(context);
        initView(context);
    }

    public GameRoomAdvanceSettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameRoomAdvanceSettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The width comes from the img_small dimension in pixels, and the height wraps the
        // inflated content.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.img_small),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(inflate(context, R.layout.game_room_setting_advance_item_layout, null), mLayoutParams);
        isSelected = false;
        mIconView = (ImageView) findViewById(R.id.iv_game_room_setting_advance_item_image);
        mSelectedView = (ImageView) findViewById(R.id.iv_game_room_setting_advance_item_selected);
        mTitleView = (BaseTextView) findViewById(R.id.btv_game_room_setting_advance_item_title);
    }

    /**
     * The caller's options decide the placeholder and how the icon is displayed. The marker is
     * shown when isSelected is true and gone otherwise.
     */
    public void setupView(String url, String title, boolean isSelected, DisplayImageOptions options) {
    	this.isSelected = isSelected;
    	if (isSelected) {
    		mSelectedView.setVisibility(VISIBLE);
    	} else {
    		mSelectedView.setVisibility(GONE);
    	}
        mTitleView.setText(title);
        ImageLoader.getInstance().displayImage(url, mIconView, options);
    }
    /**
     * Flips the state and returns the new value; for example, an unselected tile becomes selected,
     * shows the marker and returns true.
     */
    public boolean updateSelectedStatus() {
    	isSelected = !isSelected;
    	if (isSelected) {
    		mSelectedView.setVisibility(VISIBLE);
    	} else {
    		mSelectedView.setVisibility(GONE);
    	}
    	return isSelected;
    }
    public boolean getCurrentSelectedStatus() {
    	return isSelected;
    }
}
