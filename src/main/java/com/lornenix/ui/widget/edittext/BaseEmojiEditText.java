/*
 * Extends the edit text with emoji handling. It registers itself as its own TextWatcher and
 * editor-action listener, and after every non-empty change hands the text to
 * RichTextManager.replace with a span size derived from the text size. While interception is on,
 * which is the default, an outside TextWatcher or OnEditorActionListener is kept in a single field
 * and called from this class's callbacks instead of being registered. input() inserts an
 * EmoticonBean's string at the caret or sends a delete key, within the mMaxChar limit checked by
 * canInput.
 */
package com.lornenix.ui.widget.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lornenix.ui.tools.others.DipPxConversion;
import com.lornenix.ui.widget.richtext.EmoticonBean;
import com.lornenix.ui.widget.richtext.RichTextManager;

public class BaseEmojiEditText extends BaseEditText implements TextWatcher, TextView.OnEditorActionListener {
    /**
     * Enforced only by canInput, so only input() is held to it. It is 100 unless setMaxChars
     * changes it.
     */
    protected int mMaxChar = 100;

    private int mSpanSize;
    private TextWatcher mUserTextWatcher;
    private TextView.OnEditorActionListener mUserEditorActionListener;
    /**
     * Chooses between routing outside listeners through this class and registering them directly.
     */
    private boolean isInterceptionEditorAction = true;

    public BaseEmojiEditText(Context context) {
        super(context);
        init();
    }

    public BaseEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setEmojiSpanSize();
        addTextChangedListener(this);
        setOnEditorActionListener(this);
    }

    /**
     * Switching off detaches this class as the editor-action listener, and watchers added
     * afterwards register directly. A watcher already stored in mUserTextWatcher stays there and
     * is still forwarded.
     */
    public void setOnEditorActionable(boolean isInterceptionEditorAction){
        this.isInterceptionEditorAction = isInterceptionEditorAction;

        if (!this.isInterceptionEditorAction){
            super.setOnEditorActionListener(null);
        }else{
            super.setOnEditorActionListener(this);
        }

    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // Only one outside watcher is kept while intercepting. A second call replaces the first
        // instead of adding to it.
        if (isInterceptionEditorAction){
            if (watcher == this) {
                super.addTextChangedListener(watcher);
            } else {
                mUserTextWatcher = watcher;
            }
        }else{
            super.addTextChangedListener(watcher);
        }

    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        // super.removeTextChangedListener is still called, which covers watchers registered
        // directly while interception was off.
        if (watcher == mUserTextWatcher) {
            mUserTextWatcher = null;
        }
        super.removeTextChangedListener(watcher);
    }

    @Override
    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        if (isInterceptionEditorAction){
            if (l != this) {
                mUserEditorActionListener = l;
            } else {
                super.setOnEditorActionListener(l);
            }
        }else{
            super.setOnEditorActionListener(l);
        }

    }

    @Override
    public void setTextSize(int unit, float size) {
        // TextView's one-argument setTextSize calls this overload, so the span size tracks both
        // forms.
        super.setTextSize(unit, size);
        setEmojiSpanSize();
    }

    private void setEmojiSpanSize() {
        // The span size is the text size in pixels plus 2dp converted to pixels. For example, 42px
        // text at a density where 2dp is 6px gives 48.
        setEmojiSpanSize((int) (getTextSize() + DipPxConversion.dip2px(getContext(), 2f)));
    }

    public int getEmojiSpanSize() {
        return mSpanSize;
    }

    private void setEmojiSpanSize(int spanSize) {
        mSpanSize = spanSize;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (null != mUserTextWatcher) {
            mUserTextWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (null != mUserTextWatcher) {
            mUserTextWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The outside watcher runs before the emoji replacement, so it sees the text of this
        // change before RichTextManager processes it.
        if (null != mUserTextWatcher) {
            mUserTextWatcher.afterTextChanged(s);
        }
        if (s.length() > 0) {
            // The caret position is saved before RichTextManager.replace and restored after it.
            int _caret = getSelectionStart();
            RichTextManager.getInstance().replace(getContext(), s, s.toString(), getEmojiSpanSize());
            setSelection(_caret);
        }
    }

    public void input(EmoticonBean bean) {
        if (bean != null && canInput(bean)) {

            // Backspace is sent as a DEL down and up pair through dispatchKeyEvent, so it acts
            // like a key press on the current caret or selection.
            if (bean.type == EmoticonBean.TYPE.BACK_SAPCE) {
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_DEL);
                dispatchKeyEvent(event);
                KeyEvent event1 = new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_DEL);
                dispatchKeyEvent(event1);
            } else {
                int _caret = getSelectionStart();
                int _end = getSelectionEnd();
                int _txtLen = getText().length();
                try {
                    // A negative caret, or one at the end, appends. With text abc, caret 3 and
                    // [x], the result is abc[x] with the caret at 6.
                    if (_caret < 0 || _caret == _txtLen) {
                        getEditableText().append(bean.string);
                        setSelection(bean.string.length() + _txtLen);
                    } else {
                        // With caret 1 in abc and no selection, [x] gives a[x]bc and caret 4. A
                        // selection is replaced instead of inserted into.
                        if (_end == _caret) {
                            getEditableText().insert(_caret, bean.string);
                        } else {
                            getEditableText().replace(_caret, _end, bean.string);
                        }

                        setSelection(bean.string.length() + _caret);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    private boolean canInput(EmoticonBean bean) {
        boolean flag = true;
        // Backspace is always allowed. Otherwise the length after insertion must not exceed
        // mMaxChar.
        if (bean.type != EmoticonBean.TYPE.BACK_SAPCE) {
            int _caret = getSelectionStart();
            int _end = getSelectionEnd();
            int _txtLen = getText().length();
            if (_end == _caret) {
                flag = bean.string.length() + _txtLen <= mMaxChar;
            } else {
                // Selected text is subtracted because it will be replaced. 98 characters with 2
                // selected, plus a 3-character emoticon, gives 99, which is allowed under 100.
                flag = bean.string.length() + _txtLen - (_end - _caret) <= mMaxChar;
            }
        }
        return flag;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The outside listener's return value is ignored.
        if (null != mUserEditorActionListener) {
            mUserEditorActionListener.onEditorAction(v, actionId, event);
        }


        // Returning true consumes every editor action, so TextView's default handling of the IME
        // action does not run.
        return true;
    }

    public int getMaxChars() {
        return mMaxChar;
    }

    public void setMaxChars(int max) {
        mMaxChar = max;
    }
}
