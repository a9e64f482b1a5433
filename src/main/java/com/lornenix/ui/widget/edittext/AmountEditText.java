/*
 * Turns an edit text into a money field that accepts decimal digits and keeps the text in a normal
 * form. While the user types, onTextChanged drops a lone dot, trims digits beyond mDecimalDigits
 * and strips leading zeros. On focus loss, onFocusChange completes a dangling dot; on focus gain
 * it can save and clear the hint. Rewrites go through parseText, which clears mIsUserChanged so
 * the change it causes is not normalized a second time. When editing is off the field cannot take
 * focus, and a click reports getMoneyByFen to the OnItemSelectedListener; the selection action
 * mode and context-menu items are suppressed.
 */
package com.lornenix.ui.widget.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lornenix.R;
import com.lornenix.ui.tools.others.AmountFormat;

/**
 * 金额输入框
 */
public class AmountEditText extends BaseEditText {

    /**
     * Read only by the click listener that setOnItemSelectedListener installs, and called only
     * while editing is off.
     */
    private OnItemSelectedListener mOnItemSelectedListener;

    /**
     * 是否能编辑
     */
    private boolean mIsCanEdit = true;
    /**
     * 小数点位数，默认为2
     */
    private int mDecimalDigits = 2;
    /**
     * 用来表示设置文字是是用户手动输入还是系统逻辑设置文字
     */
    private boolean mIsUserChanged = true;

    /**
     * 文本为空时返回的默认价
     */
    private long mHintAmount = 0;
    /**
     * 获取焦点时保存的提示文字
     */
    private CharSequence mHintText = "";
    /**
     * 获取焦点和丢失焦点时，是否设置hint
     */
    private boolean mIsSetHintFocusChange = false;

    /**
     * 点击事件监听
     */
    public interface OnItemSelectedListener {
        void onItemSelected(long money);
    }

    public AmountEditText(Context context) {
        super(context);
        initView(context, null);
    }

    public AmountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AmountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * 初始化
     *
     * @param attrs
     */
    private void initView(Context context, AttributeSet attrs) {
        // Attributes are applied in the order the TypedArray lists them. setCanEdit therefore
        // already changes focusability during construction.
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.AmountEditText);
            if (null != ta) {
                int count = ta.getIndexCount();
                int attr;
                for (int i = 0; i < count; i++) {
                    attr = ta.getIndex(i);
                    if (attr == R.styleable.AmountEditText_decimalDigits) {
                        setDecimalDigits(ta.getInt(attr, mDecimalDigits));
                    } else if (attr == R.styleable.AmountEditText_isCanEdit) {
                        setCanEdit(ta.getBoolean(attr, mIsCanEdit));
                    } else if (attr == R.styleable.AmountEditText_isSetHintFocusChange) {
                        // 获取焦点和丢失焦点时，是否设置hint
                        setIsSetHintFocusChange(ta.getBoolean(attr,
                                mIsSetHintFocusChange));
                    }
                }
                ta.recycle();
            }
        }

        // 设置输入类型
        super.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Returning false from onCreateActionMode stops the selection action mode from starting,
        // so no cut, copy or paste toolbar appears.
        this.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode,
                                              Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode,
                                               Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode,
                                               MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }

    /**
     * Returning true reports every context-menu item as handled, so none of them reaches
     * TextView's handling.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        // 点击粘贴或剪切的时候不执行默认的动作
        return true;
    }

    /**
     * 设置文本为空时的默认价钱
     *
     * @param hintAmount 单位 ： 分
     */
    public void setHintMoney(long hintAmount) {
        mHintAmount = hintAmount;
    }

    /**
     * 设置在获取焦点和丢失焦点时，是否设置hint
     *
     * @param isSetHintFocusChange
     */
    public void setIsSetHintFocusChange(boolean isSetHintFocusChange) {
        mIsSetHintFocusChange = isSetHintFocusChange;
    }

    /**
     * @return 以分为单位的值
     */
    public long getMoneyByFen() {
        // Empty text returns the amount set by setHintMoney, which is 0 until changed. Otherwise
        // the trimmed text is converted by AmountFormat.fromYuanToFen.
        long result = mHintAmount;
        if (!TextUtils.isEmpty(getText())) {
            result = AmountFormat
                    .fromYuanToFen(getText().toString().trim());
        }

        return result;
    }

    /**
     * 判断是否能编辑
     *
     * @return
     */
    public boolean isCanEdit() {
        return mIsCanEdit;
    }

    /**
     * 设置是否能编辑
     *
     * @param isCanEdit
     */
    public void setCanEdit(boolean isCanEdit) {
        // Focusability follows the flag. A non-editable field is reached only through clicks,
        // which setOnItemSelectedListener turns into onItemSelected calls.
        mIsCanEdit = isCanEdit;
        setFocusable(isCanEdit);
        setFocusableInTouchMode(isCanEdit);
    }

    /**
     * @return 获取小数点的位数
     */
    public int getDecimalDigits() {
        return mDecimalDigits;
    }

    /**
     * 设置小数点位数
     *
     * @param mDecimalDigits
     */
    public void setDecimalDigits(int mDecimalDigits) {
        this.mDecimalDigits = mDecimalDigits;
    }

    /**
     * 设置选中事件
     *
     * @param onItemSelectedListener
     */
    public void setOnItemSelectedListener(
            OnItemSelectedListener onItemSelectedListener) {
        // Installs the click listener through super. It reports the amount only while editing is
        // off and a listener is set.
        this.mOnItemSelectedListener = onItemSelectedListener;

        // 设置监听
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不可编辑的时候，点击触发响应事件
                if (!mIsCanEdit && null != mOnItemSelectedListener) {
                    mOnItemSelectedListener.onItemSelected(getMoneyByFen());
                }
            }
        });
    }

    /**
     * The constructor bypasses this override through super.setInputType, so number with the
     * decimal flag is the type this class applies.
     */
    @Override
    public void setInputType(int type) {
        // 输入类型固定，忽略外部设置
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // A rewrite from parseText arrives here with the flag false. The else branch resets the
        // flag, so only that one change is skipped and the next user edit is processed again.
        if (mIsUserChanged && mIsCanEdit) {
            onTextChanged(text);
        } else {
            mIsUserChanged = true;
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        // The text is normalized before super runs. super is where the registered focus listener
        // is called, so that listener sees the adjusted value.
        onFocusChange(focused);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * 文本修改的时候，进行文本处理
     *
     * @param text
     */
    private void onTextChanged(CharSequence text) {
        // 判断值的合法性
        if (!TextUtils.isEmpty(text)) {
            String temp = text.toString();

            int length = temp.length();
            int posDot = temp.indexOf(".");
            // posDot is the first dot. The checks below count the digits after it.
            if (posDot > -1) {
                // 去掉开头的"."号
                if (posDot == 0 && length == 1) {
                    // A lone dot is cleared. temp and length are reset so the later checks see
                    // empty text.
                    parseText("");

                    temp = "";
                    length = 0;
                }
                // Example with 2 digits: 1.234 has 3 digits after the dot at index 1, so it is cut
                // to substring(0, 4), which is 1.23, and the caret moves to its end.
                if (length - posDot - 1 > mDecimalDigits) {
                    temp = temp.substring(0, posDot + mDecimalDigits + 1);
                    length = temp.length();

                    parseText(temp);
                    setSelection(length);
                }
            }

            // 消除开头所有的'0'
            int index = -1;
            // index ends at the last of the leading zeros: 007 gives 1, 000 gives 2, and 12 gives
            // -1.
            for (int i = 0; i < length; i++) {
                if (temp.charAt(i) != '0') {
                    break;
                }
                index = i;
            }
            if (index > -1) {
                // 当第二个值为.的时候，保留第零个0
                if (temp.indexOf(".") != 1) {
                    // Keeps one character past the zeros, so 007 becomes 7. 000 keeps its last
                    // zero and becomes 0. 0.5 is untouched because its dot is at index 1, but 00.5
                    // becomes .5.
                    if (index != length - 1) {
                        index++;
                    }

                    parseText(temp.substring(index, length));
                    setSelection(getText().length());
                }
            }

        }
    }

    /**
     * 主要对焦点变化时进行文本修改操作
     *
     * @param hasFocus
     */
    private void onFocusChange(boolean hasFocus) {
        // Clears any pending skip left by parseText before the focus-driven rewrites below.
        mIsUserChanged = true;
        if (hasFocus) {
            // 当获取焦点的时候
            if (mIsSetHintFocusChange && TextUtils.isEmpty(getText())) {
                // 记录hint值，为了后续失去焦点的时候还原
                mHintText = getHint();

                // 获取焦点时去掉提示文字
                setHint("");
                // This setText runs with the flag true, so onTextChanged sees empty text and does
                // nothing.
                setText("");
            }
        } else {
            // 当失去焦点的时候
            if (TextUtils.isEmpty(getText())) {
                if (mIsSetHintFocusChange) {
                    setHint(mHintText);
                }
            } else {
                // On focus loss, . becomes 0, 5. becomes 5 and .5 becomes 0.5. Text with no dot,
                // or with a dot in the middle, is left as typed.
                String temp = getText().toString().trim();
                int length = temp.length();

                int posDot = temp.indexOf(".");
                if (posDot > -1) {
                    // 加上0
                    if (posDot == length - 1 && posDot == 0) {
                        parseText("0");
                    } else if (posDot == length - 1) {
                        // 去掉最后一位"."号
                        parseText(temp.substring(0, posDot));
                    } else if (posDot == 0) {
                        // 在前头加上0
                        parseText("0" + temp);
                    }
                }
            }
        }
    }

    /**
     * 主要用来设置text的值
     *
     * @param text
     */
    private void parseText(CharSequence text) {
        // The flag is cleared before setText because setText calls onTextChanged synchronously.
        // The override then skips normalization once and sets the flag back.
        mIsUserChanged = false;
        setText(text);
    }

}
