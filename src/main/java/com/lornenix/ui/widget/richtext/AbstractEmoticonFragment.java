/*
 * Shows a list of emoticon entries, passed in through the arguments bundle, as a grid and reports
 * taps on them to a listener. Subclasses supply the grid layout and an adapter, and the adapter is
 * expected to read mData and to report zero items while mViewDestoried is true. The grid is kept
 * across view recreation: onCreateView only inflates when no grid is held, and onDestroyView
 * detaches it from its parent. Arguments must be set before any items can be shown, since they are
 * what fill mData.
 */
package com.lornenix.ui.widget.richtext;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

abstract public class AbstractEmoticonFragment extends Fragment{
	public static final String KeyOfDataList = "EmoticonBeanList";
	protected OnEmoticonClickListener mOnEmoticonClickListener;
	private GridView mGridView;
	protected boolean mViewDestoried;
	protected List<EmoticonBean> mData = new ArrayList<EmoticonBean>();
	protected LayoutInflater mInflater;
	
	
	
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		
		// Entries are appended rather than replaced, so setting arguments twice puts the second
		// list after the first.
		ArrayList<EmoticonBean> dataList = args.getParcelableArrayList(KeyOfDataList);
		if (dataList != null && mData != null) {
			mData.addAll(dataList);
		}
	}
	
	/**
	 * 设置表情选择监听器
	 * @param listener
	 */
	public void setOnEmoticonClickListener(final OnEmoticonClickListener listener) {
		this.mOnEmoticonClickListener = listener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		// A grid kept from an earlier view is reused as is, with its adapter and click listener
		// already attached.
		if (mGridView == null) {
			mGridView = (GridView) inflater.inflate(getViewResId(), container, false);
			mGridView.setAdapter(getAdapter());
			mGridView.setOnItemClickListener(mOnItemClickListener);
		}
		
		mViewDestoried = false;
		
		return mGridView;
	}
	
	/**
	 * 该方法在onDestroyView中被调用，并在其中通知Adapter更新。可以在{@link #getAdapter()}方法返回一个成员变量
	 * 
	 * @return 适配器
	 */
	abstract protected BaseAdapter getAdapter();
	
	/**
	 * 返回表情布局的id，该id的布局应该是一个GridView布局。同时应该考虑该页
	 * 面是否可以显示空列表或错误状态。可以使用{@link #mViewDestoried}来处理
	 * 
	 * @return 布局id
	 */
	abstract protected int getViewResId();
	
	
	@Override
	public void onDestroyView() {
		// The flag is set before the notify so that the adapter reports an empty list while the
		// view is torn down.
		mViewDestoried = true;
		getAdapter().notifyDataSetChanged();
		
		ViewGroup parent = (ViewGroup) mGridView.getParent();
		if (parent != null) {
			// The grid is only dropped when it had a parent; otherwise the same grid is returned
			// again by the next onCreateView.
			parent.removeView(mGridView);
			mGridView = null;
		}
		super.onDestroyView();
	}
	
	/**
	 * 表情选择监听器
	 */
	public interface OnEmoticonClickListener{
		/**
		 * 表情点击回调
		 * @param emoticon 被点击的表情
		 */
		public void onEmoticonClick(EmoticonBean emoticon);
	}
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes mData directly, so the adapter must show entries in the same
			// order as mData.
			EmoticonBean data = mData.get(position);
			if (data != null && mOnEmoticonClickListener != null) {
				mOnEmoticonClickListener.onEmoticonClick(data);
			}
		}
	};
}
