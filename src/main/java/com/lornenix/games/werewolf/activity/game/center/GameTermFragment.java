/*
 * Shows an alphabetical glossary of game terms next to a letter index bar. The first view creation
 * builds the adapter and data source, binds the list, registers both listeners and then requests
 * the terms; later creations reuse the cached view. Touching a letter asks the adapter for that
 * letter's list position and scrolls the list there.
 */
package com.lornenix.games.werewolf.activity.game.center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseFragment;
import com.lornenix.games.werewolf.adapter.game.center.GameTermAdapter;
import com.lornenix.games.werewolf.application.widget.SlideBar;
import com.lornenix.games.werewolf.info.game.GameTermInfo;
import com.lornenix.games.werewolf.model.game.center.GameManualData;
import com.lornenix.ui.widget.listview.BaseListView;

import java.util.ArrayList;

public class GameTermFragment extends BaseFragment{

    private SlideBar mLetterIndexSb;
    private BaseListView mTermListView;

    private GameTermAdapter mAdapter;

    private GameManualData mGameManualData;

    private View mParentView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is detached from its previous parent because a View can have only one
        // parent.
        if(mParentView != null){
            ViewParent viewParent = mParentView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                viewGroup.removeView(mParentView);
            }
        }else {
            initFragment(inflater, container);
        }
        return mParentView;
    }

    private void initFragment(LayoutInflater inflater, ViewGroup container){
        initValue();
        initView(inflater, container);
        initEvent();
        refreshUI();
    }

    private void initValue(){
        mAdapter = new GameTermAdapter(getContext());

        mGameManualData = new GameManualData(getContext());
    }

    private void initView(LayoutInflater inflater, ViewGroup container){
        mParentView = inflater.inflate(R.layout.fragment_game_term, container, false);

        mLetterIndexSb = (SlideBar) mParentView.findViewById(R.id.sb_letter_index);
        mTermListView = (BaseListView) mParentView.findViewById(R.id.lv_term_list);
        mTermListView.setAdapter(mAdapter);
    }

    private void initEvent(){
        // Registered before requestGameTerm runs, so the result reaches the adapter.
        mGameManualData.setGameTermInfoListener(new GameManualData.IGameTermInfoListener() {
            @Override
            public void onSuccess(ArrayList<GameTermInfo> data) {
                mAdapter.setDataSet(data);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
        mLetterIndexSb.setIndexChangeListener(new SlideBar.OnIndexChangeListener() {
            @Override
            public void onTouchLetterChange(String s) {
                // A position of -1 means no term starts with that letter, and the list stays where
                // it is.
                int position = mAdapter.getSelectionIndex(s);
                if(position > -1){
                    mTermListView.setSelection(position);
                }
            }
        });
    }

    private void refreshUI(){
        mGameManualData.requestGameTerm();
    }
}
