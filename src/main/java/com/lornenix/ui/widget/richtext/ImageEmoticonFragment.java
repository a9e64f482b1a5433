/*
 * Shows image emoticons as a grid page, where each cell shows the entry's drawable resource, or
 * the delete icon for a backspace entry. It reuses the base class's list, inflater and destroyed
 * flag. One adapter instance is kept, so the notify in onDestroyView reaches the adapter the grid
 * holds.
 */
package com.lornenix.ui.widget.richtext;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lornenix.R;

public class ImageEmoticonFragment extends AbstractEmoticonFragment{
	private BaseAdapter mAdapter = new BaseAdapter(){
		@Override
		public int getCount() {
			return mViewDestoried ? 0 : mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.input_view_image_emoticon_item, parent, false);
			}
			EmoticonBean been = mData.get(position);
			ImageView iv = (ImageView) convertView.findViewById(R.id.image);
			// A null entry passes resource id 0 instead of an entry's id.
			iv.setImageResource(been != null ? (been.type == EmoticonBean.TYPE.BACK_SAPCE ? R.drawable.chat_face_delete : been.fileResId) : 0);
			
			return convertView;
		}
		
	};

	@Override
	protected BaseAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	protected int getViewResId() {
		return R.layout.input_view_image_emoticon_layout;
	}

}
