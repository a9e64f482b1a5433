/*
 * Lists the user's role cards in a grid. initValue creates the adapter and a UserRolesData model,
 * initView attaches the adapter under a titled bar, and initEvent registers the model's listener.
 * refreshUI starts the request, and its success callback hands the card list to the adapter.
 */
package com.lornenix.games.werewolf.activity.game.play;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.adapter.game.play.UserRolesAdapter;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.info.game.RoleCardInfo;
import com.lornenix.games.werewolf.model.game.play.UserRolesData;
import com.lornenix.ui.application.base.OnBaseClickListener;

import java.util.ArrayList;

/**
 * 用户的角色界面
 */
public class UserRolesActivity extends BaseActivity {

    private GridView mGameRolesGv;
    private UserRolesAdapter mAdapter;
    private UserRolesData mUserRolesData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_roles);
    }

    @Override
    protected boolean initValue() {
        super.initValue();
        mAdapter = new UserRolesAdapter(this);
        mUserRolesData = new UserRolesData(this);
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // mTitleBar is not declared in this class; it is inherited from BaseActivity.
        mTitleBar = (TitleBar) findViewById(R.id.tv_title_bar);
        mTitleBar.setTitleText(R.string.game_roles_act_title);
        mGameRolesGv = (GridView) findViewById(R.id.gv_game_roles);
        mGameRolesGv.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The title bar's left icon closes the screen.
        mTitleBar.setLeftIconClick(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View v) {
                finish();
            }
        });
        mUserRolesData.setUserRolesListener(new UserRolesData.IUserRolesListener() {
            @Override
            public void onSuccess(ArrayList<RoleCardInfo> data) {
                // Each successful reply replaces the adapter's data set with the returned list.
                mAdapter.setDataSet(data);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        mUserRolesData.requestUserRoles();
    }
}
