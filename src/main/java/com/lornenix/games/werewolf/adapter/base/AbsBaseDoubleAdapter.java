/*
 * Presents two lists as one adapter: a special list shown first, then an ordinary list after it.
 * getItemViewType maps a flat position to one of the two types by comparing it with the special
 * list's size. getItem uses that type to pick the list and the offset into it. Each mutator
 * updates one or both lists and then calls notifyDataSetChanged, and getCount is the sum of the
 * two sizes.
 */
package com.lornenix.games.werewolf.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * adapter基类 有两部分ItemView
 */
public abstract class AbsBaseDoubleAdapter<T> extends BaseAdapter {

    protected final static int ITEM_VIEW_TYPE_SPECIAL = 1;  // 特殊type
    /**
     * Defined as one more than the special type, so the two type constants always differ.
     */
    protected final static int ITEM_VIEW_TYPE_ORDINARY = ITEM_VIEW_TYPE_SPECIAL + 1;    // 普通type

    /* 数据集 */
    private final ArrayList<T> mSpecialDataSet = new ArrayList<>();
    /**
     * Both lists are private, so subclasses reach them only through the getters, which return the
     * live lists.
     */
    private final ArrayList<T> mOrdinaryDataSet = new ArrayList<>();

    /* 全局上下文 */
    protected final Context mContext;

    /* Inflater */
    protected final LayoutInflater mInflater;

    public AbsBaseDoubleAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据源
     *
     * @param preferDataSet 特殊数据源
     * @param dataSet       普通数据源
     */
    public void setDataSet(ArrayList<T> preferDataSet, ArrayList<T> dataSet) {
        this.mSpecialDataSet.clear();
        this.mOrdinaryDataSet.clear();
        // Both lists are cleared before appending, so a null argument for either side leaves that
        // side empty.
        addDataSet(preferDataSet, dataSet);
    }

    /* 添加到数据集 */
    public void addDataSet(ArrayList<T> specialDataSet, ArrayList<T> ordinaryDataSet) {
        if (specialDataSet != null) {
            this.mSpecialDataSet.addAll(specialDataSet);
        }
        if (ordinaryDataSet != null) {
            this.mOrdinaryDataSet.addAll(ordinaryDataSet);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends only to the ordinary part, which follows the special items, so the positions of
     * special items do not move.
     */
    public void addOrdinaryDataSet(ArrayList<T> dataSet) {
        if (dataSet != null) {
            this.mOrdinaryDataSet.addAll(dataSet);
        }
        notifyDataSetChanged();
    }

    /**
     * @return 特殊数据的长度
     */
    public int getSpecialCount() {
        return this.mSpecialDataSet.size();
    }

    /**
     * @return 普通数据的长度
     */
    public int getOrdinaryCount() {
        return this.mOrdinaryDataSet.size();
    }

    /* 清空数据集 */
    public void clearDataSet() {
        this.mSpecialDataSet.clear();
        this.mOrdinaryDataSet.clear();
        notifyDataSetChanged();
    }

    public ArrayList<T> getSpecialDataSet() {
        return this.mSpecialDataSet;
    }

    public ArrayList<T> getOrdinaryDataSet() {
        return this.mOrdinaryDataSet;
    }


    @Override
    public int getCount() {
        return this.mSpecialDataSet.size() + this.mOrdinaryDataSet.size();
    }

    @Override
    public T getItem(int position) {
        int type = getItemViewType(position);
        T t = null;
        if (ITEM_VIEW_TYPE_SPECIAL == type) {
            // Special items occupy positions 0 to specialSize-1, so the position is used directly
            // as the index.
            t = this.mSpecialDataSet.get(position);
        } else if (ITEM_VIEW_TYPE_ORDINARY == type) {
            // Example: with 3 special and 5 ordinary items, position 4 maps to ordinary index 4 -
            // 3 = 1.
            int itemPosition = position - this.mSpecialDataSet.size();
            t = this.mOrdinaryDataSet.get(itemPosition);
        }
        // Positions outside both ranges get type -1, match neither branch and return null.
        return t;
    }

    @Override
    public int getItemViewType(int position) {
        int count = mSpecialDataSet.size() + mOrdinaryDataSet.size();
        // Example: with 2 special and 3 ordinary items, positions 0–1 are special and 2–4 are
        // ordinary, while 5 or -1 give -1.
        if (position >= 0 && position < mSpecialDataSet.size()) {
            return ITEM_VIEW_TYPE_SPECIAL;
        } else if (position >= mSpecialDataSet.size() && position < count) {
            return ITEM_VIEW_TYPE_ORDINARY;
        } else {
            return -1;
        }
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
