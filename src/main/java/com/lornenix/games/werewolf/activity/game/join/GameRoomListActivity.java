/*
 * Shows the open game rooms in a two-column pull-to-refresh grid filled from socket replies, with
 * an empty-state view that offers room creation. Room-list requests go out from onResume,
 * initEvent, pull-to-refresh and the title bar's refresh text. Replies come back through update
 * while the activity observes GameSocketManager. The isRefreshing flag lets only one request from
 * refreshRoomList be pending at a time and is cleared in updateRoomData when a list arrives.
 * Observation starts in onResume and ends on back press or destruction.
 */
package com.lornenix.games.werewolf.activity.game.join;

import WSerialization_Data.WSerializationData;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.base.BaseActivity;
import com.lornenix.games.werewolf.adapter.home.RoomListAdapter;
import com.lornenix.games.werewolf.application.widget.title.TitleBar;
import com.lornenix.games.werewolf.info.socketInfo.BaseSocketInfo;
import com.lornenix.games.werewolf.info.socketInfo.NotifyInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveRoomListResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameCreateRoomInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendRoomListInfo;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.utils.LogUtils;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshBase;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshGridView;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 房间列表页Activity
 *
 */
public class GameRoomListActivity extends BaseActivity implements Observer {
	
	
	// 房间列表网格能刷新的grid view
	private PullToRefreshGridView mPullRefreshGridView;
	/**
	 * Inner grid of the pull-to-refresh wrapper; layout, spacing and the adapter are set on it
	 * directly.
	 */
	private GridView mGridView;
	// 房间列表适配器
	private RoomListAdapter mRoomListAdapter;

    // 空列表创建房间按钮
    private BaseTextView mRoomListCreateRoomView;
    // 房间列表主体显示view
    private View mRoomListContentView;
    // 空列表显示view
    private View mRoomListEmptyContentView;

	// 是否正在刷新
	private boolean isRefreshing;

	@Override
	protected void onResume() {
		super.onResume();
		// The list is requested again on each resume so rooms that changed meanwhile show up,
		// subject to the isRefreshing guard in refreshRoomList.
		GameSocketManager.getInstance().addObserver(this);

		refreshRoomList();
	}

	@Override
	protected void onDestroy() {
		GameSocketManager.getInstance().deleteObserver(this);
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_room_list);
	}
	
	@Override
	protected boolean initValue() {
		mRoomListAdapter = new RoomListAdapter(this);
		
		return super.initValue();
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		mTitleBar = (TitleBar) this.findViewById(R.id.tb_title_bar);
		mTitleBar.setBackgroundImage(R.mipmap.title_bg_home);
		mTitleBar.setTitleText(R.string.roomlist_title);
		
		mTitleBar.setLeftIconClick(new OnBaseClickListener(){
            @Override
            public void onBaseClick(View view) {
                onBackPressed();
            }
		});
		mTitleBar.setRightText(R.string.roomlist_do_refresh);
		mTitleBar.setRightTextColor(this.getResources().getColor(R.color.white));
		// The refresh text bypasses refreshRoomList and its guard, so each tap sends a request. It
		// also shows the pull header as refreshing and a blocking loading dialog, which update
		// closes when the list arrives.
		mTitleBar.setRightTextClick(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View view) {
                mPullRefreshGridView.setRefreshing();
                WarningDialog.Builder builder = new WarningDialog.Builder(GameRoomListActivity.this);
                builder.setStyleEnum(WarningDialog.warningStyleEnum.loading).setCancelableOnTouchOutside(false)
                        .setCancelable(false).build().show();
                GameSocketManager.getInstance().doSendPacket(new SendRoomListInfo(SendRoomListInfo.POSITION_LIST));
            }
        });
		
		mPullRefreshGridView = (PullToRefreshGridView) this.findViewById(R.id.gv_roomlist);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mGridView.setSelector(R.color.transparent);
		mGridView.setVerticalSpacing(this.getResources().getDimensionPixelSize(R.dimen.padding_large));
		mGridView.setHorizontalSpacing(this.getResources().getDimensionPixelSize(R.dimen.padding_large));
		// Two columns with padding_large spacing in both directions; the transparent selector
		// draws nothing on press.
		mGridView.setNumColumns(2);
		mGridView.setAdapter(mRoomListAdapter);
		mGridView.requestLayout();
		
		// PULL_FROM_START lets only a downward pull from the top trigger onRefresh.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshGridView.setPullLabel(this.getString(R.string.roomlist_pull));
		mPullRefreshGridView.setRefreshingLabel(this.getString(R.string.roomlist_refresh));
		mPullRefreshGridView.setReleaseLabel(this.getString(R.string.roomlist_release));
		mPullRefreshGridView.setVisibility(View.VISIBLE);

        // Starting state: the grid is visible, the view in mRoomListContentView is hidden and the
        // empty view is shown; updateRoomData later toggles only the first two.
        mRoomListContentView = this.findViewById(R.id.ll_homepage_room_content);
        mRoomListContentView.setVisibility(View.GONE);

        mRoomListEmptyContentView = this.findViewById(R.id.ll_homepage_list_empty);
        mRoomListEmptyContentView.setVisibility(View.VISIBLE);

        mRoomListCreateRoomView = (BaseTextView) this.findViewById(R.id.btv_homepage_emptylist_createroom);
        // Sets the paint's flags so the create-room text is drawn underlined.
        mRoomListCreateRoomView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		
		// 下拉刷新事件监听
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>(){

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshRoomList();
			}
			
		});

        mRoomListCreateRoomView.setOnClickListener(new OnBaseClickListener() {
            @Override
            public void onBaseClick(View view) {
                // Creating a room shows a non-cancelable loading dialog and sends the request;
                // update here acts only on room-list replies.
                WarningDialog.Builder builder = new WarningDialog.Builder(GameRoomListActivity.this);
                builder.setStyleEnum(WarningDialog.warningStyleEnum.loading).setCancelableOnTouchOutside(false)
                        .setCancelable(false).build().show();
                GameSocketManager.getInstance().doSendPacket(new SendGameCreateRoomInfo());
            }
        });

		// Sends a list request at setup; if onResume then calls refreshRoomList while this request
		// is still pending, that call is skipped.
		refreshRoomList();
	}
	
	// 刷新房间列表的请求
	private void refreshRoomList() {
		// The first call sends and sets the flag, and later calls do nothing until updateRoomData
		// clears it; a resume followed at once by a pull therefore yields one request.
		if (!isRefreshing){
			GameSocketManager.getInstance().doSendPacket(new SendRoomListInfo(SendRoomListInfo.POSITION_LIST));
			isRefreshing = true;
		}
	}

	@Override
	protected void refreshUI() {
		super.refreshUI();
	}

	@Override
	protected boolean isCloseSoftKeyboardInTouch(MotionEvent event) {
		return false;
	}

	@Override
	public void update(Observable observable, Object data) {

		// Only room-list replies are acted on; any other info from the socket is ignored here.
		if (observable instanceof GameSocketManager && data != null && data instanceof NotifyInfo ){
			BaseSocketInfo receiveInfo = ((NotifyInfo) data).getInfo();

            if (receiveInfo instanceof ReceiveRoomListResultInfo){
                LogUtils.d("yh_test", "房间列表返回");
                WarningDialog.closeDialog();

                // Ends the pull header's refreshing state whether the request came from a pull,
                // the refresh text or a resume.
                mPullRefreshGridView.onRefreshComplete();
                updateRoomData(((ReceiveRoomListResultInfo) receiveInfo).getRoomList());
            }
		}
	}
	private void updateRoomData(List<WSerializationData.WSGameRooms> roomList){
		// Clearing the flag on any list reply lets refreshRoomList send again. An empty list keeps
		// the adapter's old data but hides the grid and shows mRoomListContentView in its place.
		isRefreshing = false;
		if (roomList.size() > 0){
			mRoomListAdapter.setDataSet(roomList);
			mPullRefreshGridView.setVisibility(View.VISIBLE);
			mRoomListContentView.setVisibility(View.GONE);
		}else{
			mPullRefreshGridView.setVisibility(View.GONE);
			mRoomListContentView.setVisibility(View.VISIBLE);
		}
	}

    @Override
    public void onBackPressed() {
        // Observation is dropped before leaving so replies stop reaching the finishing activity.
        // onDestroy repeats the call, which has no effect because removing an absent observer from
        // Observable does nothing.
        GameSocketManager.getInstance().deleteObserver(this);
        super.onBackPressed();
    }
}
