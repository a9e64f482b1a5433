/*
 * Keeps one list of items for an Android list adapter and gives subclasses a shared context and
 * inflater, so each subclass only has to build its row views. Every method that changes the list
 * then calls notifyDataSetChanged, so the attached list view redraws from the new contents.
 * getCount and getItem read the same list, and row ids are simply positions.
 */
package com.lornenix.games.werewolf.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lornenix.ui.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * adapter基类
 */
public abstract class AbsBaseAdapter<T> extends BaseAdapter {

    /* 数据集 */
    protected final List<T> mDataSet = new ArrayList<>();

    /* 全局上下文 */
    protected final Context mContext;

    /* Inflater */
    protected final LayoutInflater mInflater;

    public AbsBaseAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /* 获取数据集 */
    public List<T> getDataSet() {
        // Returns the live list, not a copy. Changes made through it are not redrawn until one of
        // the mutators below runs.
        return this.mDataSet;
    }

    /* 设置数据集，清空原数据集 */
    public void setDataSet(List<T> dataSet) {
        this.mDataSet.clear();
        // Clears the list and then reuses the append path, so a null argument leaves the list
        // empty and still triggers a redraw.
        addDataSet(dataSet);
    }

    /* 在指定位置插入数据集 */
    public void addDataSet(List<T> dataSet, int index) {
        if (dataSet != null) {
            // addAll(index, ...) throws IndexOutOfBoundsException when index is negative or larger
            // than the current size; an index equal to the size appends.
            this.mDataSet.addAll(index, dataSet);
        }
        // The list is redrawn even when nothing was added.
        notifyDataSetChanged();
    }

    /* 添加到数据集 */
    public void addDataSet(List<T> addDataSet) {
        if (addDataSet != null) {
            this.mDataSet.addAll(addDataSet);
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        if (data != null) {
            this.mDataSet.add(data);
        }
        notifyDataSetChanged();
    }

    /* 清空数据集 */
    public void clearDataSet() {
        this.mDataSet.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.mDataSet.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions give null instead of throwing; for example, with 3 items position
        // 3 returns null, so subclasses check for null before binding.
        return (position >= 0 && position < this.mDataSet.size()) ? this.mDataSet.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Because ids are positions, they shift when items are inserted or removed and do not
        // stably identify an item.
        return (long) position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /* remove item */
    public boolean removeItem(T object) {

        boolean result = false;
        if (!CollectionUtils.isEmpty(mDataSet)) {

            // remove(Object) matches with equals and removes only the first match; the result
            // stays false when there is no match or the list is empty.
            result = mDataSet.remove(object);
        }
        notifyDataSetChanged();

        return result;
    }
}
