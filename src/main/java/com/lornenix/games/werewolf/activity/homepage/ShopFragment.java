/*
 * Runs the shop tab: one grid switches between a product adapter and a role-card adapter under two
 * selectable entrances. Every answer to requestShopInfo fills both adapters, stores the player's
 * diamond total in MatchData and broadcasts a diamond-change event. Shop data is requested again
 * on every resume and on every tab switch. The selected state of the entrances marks which adapter
 * the grid shows.
 */
package com.lornenix.games.werewolf.activity.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseFragment;
import com.lornenix.games.werewolf.adapter.game.center.NewShopGridAdapter;
import com.lornenix.games.werewolf.adapter.game.play.UserRolesAdapter;
import com.lornenix.games.werewolf.application.base.EventProxy;
import com.lornenix.games.werewolf.application.base.IEventConstant;
import com.lornenix.games.werewolf.info.homepage.ShopInfo;
import com.lornenix.games.werewolf.model.homepage.HomePageData;
import com.lornenix.games.werewolf.tools.game.MatchData;
import com.lornenix.ui.application.base.OnBaseClickListener;

/**
 * 商店界面
 */
public class ShopFragment extends BaseFragment {

    private View mParentView;
    /**
     * Both adapters are filled from the same answer, and the grid shows one at a time.
     */
    private NewShopGridAdapter mShopAdapter;// 商店物品
    private UserRolesAdapter mUserRoleAdapter;
    private GridView mGridView;// 展示商品网格布局容器
    private HomePageData mHomePageData;//主界面模型
    private View mInventoryRel;//　库存入口
    private View mRoleRel; // 身份入口

    /**
     * Switches tabs by view id; any other id is ignored.
     */
    private OnBaseClickListener mClickListener = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            switch (v.getId()) {
                case R.id.rel_shop_inventory_entrance:
                    showInventory();
                    break;
                case R.id.rel_shop_role_entrance:
                    showRole();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mParentView == null) {
            // 第一次
            initFragment(inflater, container);
        } else {
            if (mParentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mParentView.getParent()).removeView(mParentView);
            }
        }
        return mParentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // mHomePageData is null only before the view is first built. After that, every resume
        // refreshes the products, the role cards and the diamond count.
        if (mHomePageData != null) {
            mHomePageData.requestShopInfo();
        }

    }


    /**
     * 初始化界面
     *
     * @param inflater  渲染器
     * @param container 父布局
     */
    private void initFragment(LayoutInflater inflater, ViewGroup container) {
        initValue();
        initView(inflater, container);
        initEvent();

    }

    /**
     * 初始化值
     */
    private void initValue() {
        mHomePageData = new HomePageData(getContext());
        mShopAdapter = new NewShopGridAdapter(getContext());
        mUserRoleAdapter = new UserRolesAdapter(getContext());
    }

    /**
     * 初始化组件View
     *
     * @param inflater  渲染器
     * @param container 父布局
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        mParentView = inflater.inflate(R.layout.activity_shop, container, false);
        mGridView = (GridView) mParentView.findViewById(R.id.gv_shop);
        mInventoryRel = mParentView.findViewById(R.id.rel_shop_inventory_entrance);
        mRoleRel = mParentView.findViewById(R.id.rel_shop_role_entrance);
    }

    /**
     * 初始化界面监听事件
     */
    protected void initEvent() {
        mInventoryRel.setOnClickListener(mClickListener);
        mRoleRel.setOnClickListener(mClickListener);

        // Fills both adapters from one answer, so each tab already holds data when it is switched
        // to, before its own request returns.
        mHomePageData.setShopInfoListener(new HomePageData.IShopDataListener() {
            @Override
            public void onSuccess(ShopInfo info) {
                // 商品适配器更新数据
                mShopAdapter.setProductList(info.getShopProductInfos());
                mUserRoleAdapter.setDataSet(info.getRoleCardInfos());
                // 更新钻石数并通知更新UI
                MatchData.getInstance().updatePlayerDiamond(info.getDiamond());
                EventProxy.notifyEvent(IEventConstant.EVENT_DIAMOND_CHANGE);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });

        //获取商品数据、初始化显示
        showInventory();

    }


    /**
     * 显示库存
     */
    private void showInventory() {
        // Each switch requests the data again. Exactly one entrance is marked selected, and the
        // grid swaps to the matching adapter.
        if (mHomePageData != null) {
            mHomePageData.requestShopInfo();
        }
        mInventoryRel.setSelected(true);
        mRoleRel.setSelected(false);
        mGridView.setAdapter(mShopAdapter);

    }

    /**
     * 显示身份
     */
    private void showRole() {
        if (mHomePageData != null) {
            mHomePageData.requestShopInfo();
        }
        mInventoryRel.setSelected(false);
        mRoleRel.setSelected(true);
        mGridView.setAdapter(mUserRoleAdapter);
    }

}
