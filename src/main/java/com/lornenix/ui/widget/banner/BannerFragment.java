/*
 * Forwards onCreateView unchanged to the abstract onCreateViewCustom. A subclass must therefore
 * return its page view from that method, and whatever it returns becomes the fragment's view.
 */
package com.lornenix.ui.widget.banner;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of a {@link BannerView}; subclasses build its view in onCreateViewCustom.
 */
public abstract class BannerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewCustom(inflater, container, savedInstanceState);
    }

    public abstract View onCreateViewCustom(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
