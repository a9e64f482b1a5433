/*
 * Shows text emoticons as a grid page, where each cell shows the entry's string. A backspace entry
 * shows the delete icon in the image cell layout instead. The adapter reports separate view types
 * so that recycled cells come back with the matching layout.
 */
package com.lornenix.ui.widget.richtext;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lornenix.R;
import com.lornenix.ui.widget.textview.BaseTextView;

public class WordEmoticonFragment extends AbstractEmoticonFragment{
	private static final int VIEWTYPE_WORLD = 1;
	private static final int VIEWTYPE_DELETE = 2;
	
	final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mViewDestoried ? 0 : mData.size();
		}

		@Override
		public EmoticonBean getItem(int position) {
			EmoticonBean returnValue = null;
			// Out-of-range positions yield null rather than throwing, and getView then shows an
			// empty string for them.
			if (mData != null && position >= 0 && position < mData.size()) {
				returnValue = mData.get(position);
			}
			return returnValue;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		
		@Override
		public int getViewTypeCount() {
			// Only types 1 and 2 are used; each type must be below this count, so 3 covers the
			// highest value, 2.
			return 3;
		}
		
		@Override
		public int getItemViewType(int position) {
			int returnValue = VIEWTYPE_WORLD;
			EmoticonBean item = getItem(position);
			if (item != null && item.type == EmoticonBean.TYPE.BACK_SAPCE) {
				returnValue = VIEWTYPE_DELETE;
			}
			
			return returnValue;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EmoticonBean item = getItem(position);
			if (convertView == null) {
				// The layout is only chosen for fresh cells; a recycled cell already matches
				// because the grid recycles by view type.
				switch (getItemViewType(position)) {
				case VIEWTYPE_DELETE:
					convertView = mInflater.inflate(R.layout.input_view_image_emoticon_item, parent, false);
					break;
				case VIEWTYPE_WORLD:
				default:
					convertView = mInflater.inflate(R.layout.input_view_world_emoticon_item, parent, false);
					break;
				}
			}
			
			if (item == null || item.type != EmoticonBean.TYPE.BACK_SAPCE) {
				View v = convertView.findViewById(android.R.id.text1);
				// A cell whose layout lacks a matching view is returned without its content set.
				if (v != null && v instanceof BaseTextView) {
					BaseTextView tv = (BaseTextView) v;
					tv.setText(item != null ? item.string : "");
				}
			} else {
				View v = convertView.findViewById(R.id.image);
				if (v != null && v instanceof ImageView) {
					ImageView iv = (ImageView) v;
					iv.setImageResource(R.drawable.chat_face_delete);
				}
			}
			
			return convertView;
		}

	};

	@Override
	protected BaseAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected int getViewResId() {
		return R.layout.input_view_world_emoticon_layout;
	}

}
