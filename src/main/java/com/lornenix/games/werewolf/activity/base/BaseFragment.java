package com.lornenix.games.werewolf.activity.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments; each builds its view in onCreateView.
 */
public class BaseFragment extends Fragment {
}
