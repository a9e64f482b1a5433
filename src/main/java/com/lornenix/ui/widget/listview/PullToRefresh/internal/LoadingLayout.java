/*
 * Shows one of three states by swapping the label and turning the arrow, or by hiding the arrow
 * for the progress wheel; reset returns to the pull state. fromEnd picks the from-bottom strings
 * and mirrors the arrow's rotations, so a footer's arrow points opposite to a header's. The label
 * setters only store text: it appears at the next state call, so a caller changing labels while a
 * state shows should call that state's method again.
 */
package com.lornenix.ui.widget.listview.PullToRefresh.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornenix.R;
import com.lornenix.ui.widget.listview.PullToRefresh.ILoadingLayout;

/**
 * Header or footer of a pull-to-refresh view: an arrow, a progress wheel and the label of the
 * current pull state.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final ImageView mHeaderImage;
    private final ProgressBar mHeaderProgress;
    private final TextView mHeaderText;
    private final TextView mSubHeaderText;
    /**
     * True for the layout at the list's end; it flips both arrow rotations and chooses the
     * from-bottom strings.
     */
    private final boolean mFromEnd;
    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    public LoadingLayout(Context context, boolean fromEnd) {
        super(context);
        mFromEnd = fromEnd;
        inflate(context, R.layout.pull_to_refresh_header_vertical, this);
        mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
        mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
        mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
        // The labels start from string resources and can be replaced later by the setters below.
        mPullLabel = context.getString(fromEnd ? R.string.pull_to_refresh_from_bottom_pull_label : R.string.pull_to_refresh_pull_label);
        mRefreshingLabel = context.getString(fromEnd ? R.string.pull_to_refresh_from_bottom_refreshing_label : R.string.pull_to_refresh_refreshing_label);
        mReleaseLabel = context.getString(fromEnd ? R.string.pull_to_refresh_from_bottom_release_label : R.string.pull_to_refresh_release_label);
        // Starts in the pull state, with the arrow shown and the wheel gone.
        reset();
    }

    public void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        // A header shows the arrow at 0 degrees while pulling and at 180 on release; a footer uses
        // the opposite pair, so the two arrows mirror each other.
        mHeaderImage.setRotation(mFromEnd ? 180 : 0);
    }

    public void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        mHeaderImage.setRotation(mFromEnd ? 0 : 180);
    }

    public void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        // INVISIBLE rather than GONE keeps the arrow's space in the layout while the wheel shows.
        mHeaderImage.setVisibility(View.INVISIBLE);
        mHeaderProgress.setVisibility(View.VISIBLE);
    }

    public void reset() {
        // Goes through pullToRefresh so the label and rotation are restored as well, then undoes
        // the visibility changes made by refreshing.
        pullToRefresh();
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderProgress.setVisibility(View.GONE);
    }

    public CharSequence getText() {
        return mHeaderText.getText();
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubHeaderText.setText(label);
        // An empty or null label hides the sub text completely instead of leaving its space.
        mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
        mHeaderImage.setImageDrawable(imageDrawable);
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mHeaderText.setTypeface(tf);
    }
}
