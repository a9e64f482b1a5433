/*
 * Vertical linear layout that wires each SelectorButton added directly to it: the button gets the
 * group's single or multiple mode, an id if it has none, and the group as its check listener. A
 * tap toggles the button and calls back onChecked. In radio mode that unchecks every other button
 * and keeps the tapped one checked; in either mode the ids of all checked buttons then go to the
 * group listener. setRadioButton switches buttons already added.
 */
package com.lornenix.ui.widget.selectorbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lornenix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍: 选择器按钮组
 */
public class SelectorGroup extends LinearLayout implements SelectorButton.SelectorCheckListener, ViewGroup.OnHierarchyChangeListener {
    private static final String TAG = "SelectorGroup";

    private boolean isRadioButton;

    private SelectorGroupListener selectorGroupListener;
    public interface SelectorGroupListener {
        public void onCheckedChanged(List<Integer> checkedId);
    }

    public SelectorGroup(Context context) {
        this(context, null);
    }

    public SelectorGroup(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }


    public SelectorGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(LinearLayout.VERTICAL);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SelectorGroup);
        // Mode 0 or no attribute means radio behaviour.
        this.isRadioButton = (array.getInt(R.styleable.SelectorGroup_selectorGroupMode, 0) == 0);
        array.recycle();


        init();
    }

    private void init() {
        // ViewGroup keeps a single hierarchy listener, so a later setOnHierarchyChangeListener
        // call would replace this one and new buttons would no longer be wired.
        super.setOnHierarchyChangeListener(this);
    }


    @Override
    public void onChecked(int checkedId) {
        setCheckedId(checkedId);
    }

    public void setCheckedId(int checkId) {
        int number = getChildCount();
        for (int i = 0; i < number; i++) {
            if (checkId == getChildAt(i).getId()) {
                // In radio mode a tap on a checked button has just unchecked it; setChecked()
                // flips it back and, through the listener, re-enters this method once more, so the
                // group listener is told twice.
                if ((getChildAt(i) instanceof SelectorButton) && !((SelectorButton) getChildAt(i)).isChecked() && isRadioButton) {
                    ((SelectorButton) getChildAt(i)).setChecked();
                }
            } else {
                if ((getChildAt(i) instanceof SelectorButton) && isRadioButton && ((SelectorButton) getChildAt(i)).isChecked()) {
                    ((SelectorButton) getChildAt(i)).setChecked(false);
                }
            }
        }

        // Reported in both modes, after any unchecking.
        if (selectorGroupListener != null) {
            selectorGroupListener.onCheckedChanged(changeCheckedIdList());
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {

        if (parent == this && (child instanceof SelectorButton)) {
            if (isRadioButton) {
                ((SelectorButton)child).setSingleSelect(true);
            } else {
                ((SelectorButton)child).setSingleSelect(false);
            }
            // The id lets setCheckedId tell buttons apart; buttons sharing an id would all match
            // the tapped one and none would be unchecked.
            if (child.getId() == -1) {
                child.setId(child.hashCode());
            }
            ((SelectorButton)child).setSelectorCheckListener(this);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {

    }
    /**
     * Ids in child order; the list is empty when nothing is checked.
     */
    private List<Integer> changeCheckedIdList() {
        List<Integer> checkedIds = new ArrayList<>();
        int number = getChildCount();
        for (int i = 0; i<number;i++) {
            if ((getChildAt(i) instanceof SelectorButton) && ((SelectorButton)getChildAt(i)).isChecked()) {
                checkedIds.add(getChildAt(i).getId());
            }
        }

        return checkedIds;
    }

    public boolean isRadioButton() {
        return isRadioButton;
    }

    public void setRadioButton(boolean isRadioButton) {
        this.isRadioButton = isRadioButton;
        int number = getChildCount();
        // Checks are cleared without calling either listener, since setChecked(boolean) does not
        // notify.
        for (int i = 0; i<number;i++) {
            if ((getChildAt(i) instanceof SelectorButton)) {
                ((SelectorButton)getChildAt(i)).setSingleSelect(isRadioButton);
                ((SelectorButton)getChildAt(i)).setChecked(false);
            }
        }
    }

    public void setSelectorGroupListener(SelectorGroupListener selectorGroupListener) {
        this.selectorGroupListener = selectorGroupListener;
    }
}
