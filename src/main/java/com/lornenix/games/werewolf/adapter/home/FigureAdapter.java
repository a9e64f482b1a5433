/*
 * Feeds the multi-image grid of a community post, showing each photo's slim image and capping the
 * grid at nine cells. A tap opens the photo preview with the raw URLs of all the post's photos and
 * the index of the tapped cell.
 */
package com.lornenix.games.werewolf.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.photo.PhotoPreviewActivity;
import com.lornenix.games.werewolf.adapter.base.AbsBaseAdapter;
import com.lornenix.games.werewolf.info.posts.FigureInfo;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FigureAdapter extends AbsBaseAdapter<FigureInfo> {

    /**
     * A post with more than nine photos shows only the first nine cells, but the preview built in
     * onItemClick still gets the raw URL of every photo.
     */
    private final int MAX_FIGURE_COUNT = 9;

    private ImageLoader mImageLoader;

    public FigureAdapter(Context context) {
        super(context);
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return Math.min(super.getCount(), MAX_FIGURE_COUNT);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView figureIv = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.community_figure_item_layout, null);
            figureIv = (ImageView) convertView.findViewById(R.id.iv_post_item_figure);
            // The cell's plain tag holds its ImageView for reuse, and the position is kept under a
            // separate key.
            convertView.setTag(figureIv);

            convertView.setOnClickListener(new OnBaseClickListener() {
                @Override
                public void onBaseClick(View v) {
                    if (v.getTag(R.id.tag_item_data) instanceof Integer) {
                        onItemClick((Integer)(v.getTag(R.id.tag_item_data)));
                    }
                }
            });
        } else {
            figureIv = (ImageView) convertView.getTag();
        }
        // The position is re-tagged on every bind, because a recycled cell may now stand for
        // another photo.
        convertView.setTag(R.id.tag_item_data, position);
        FigureInfo info = getItem(position);
        mImageLoader.displayImage(info.getSlim(), figureIv);
        return convertView;
    }

    private void onItemClick(int index) {
        if (mContext != null && !mContext.isRestricted()) {
            ArrayList<String> array = new ArrayList<String>(1);
            for (FigureInfo fInfo : getDataSet()) {
                array.add(fInfo.getRaw());
            }

            Intent intent = new Intent();
            intent.setClass(mContext, PhotoPreviewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The tapped index points straight into the URL list, since both follow the order of
            // the data set.
            intent.putExtra("photo_selected_index", index);
            intent.putStringArrayListExtra("photo_list_array", array);
            mContext.startActivity(intent);
        }
    }
}
