/*
 * Keeps its own copy of the banner items and asks the subclass for one BannerFragment per item.
 * setData replaces that copy, notifies the pager and redraws the owning BannerView so the dot
 * count follows the new data. Because getItemPosition always returns POSITION_NONE, the pager
 * drops and rebuilds every page on each data change instead of reusing fragments by position.
 */
package com.lornenix.ui.widget.banner;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a {@link BannerView}: one {@link BannerFragment} per data item.
 */
public abstract class BannerAdapter<T> extends FragmentStatePagerAdapter {

    private final BannerView mView;
    private final List<T> mData = new ArrayList<T>();

    public BannerAdapter(FragmentManager fm, BannerView view) {
        super(fm);
        mView = view;
    }

    public BannerView getView() {
        return mView;
    }

    public void setData(List<T> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
        mView.invalidate();
    }

    public T getData(int position) {
        return mData.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Fragment getItem(int position) {
        return getItem(mData.get(position));
    }

    public abstract BannerFragment getItem(T t);

    /**
     * Whether the banner draws its page dots.
     */
    public boolean showIndicator() {
        return true;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
