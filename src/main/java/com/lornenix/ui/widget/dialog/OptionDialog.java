/*
 * Shows a full-width dialog at the bottom of the screen that lists the strings of a string-array
 * resource, with an optional grey prompt above them. Builder collects the context, the options,
 * the prompt, a click callback and a show/dismiss callback. OptionDialog.show() creates an
 * AlertDialog, shows it, then builds the layout and swaps it in. Each option is a 50dp row whose
 * view tags carry its index and the callback; one shared click handler reads those tags, reports
 * the index and dismisses the dialog. The last row is tagged -1, so it dismisses without reporting
 * a position.
 */
package com.lornenix.ui.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenix.R;
import com.lornenix.ui.application.base.OnBaseClickListener;
import com.lornenix.ui.tools.others.DipPxConversion;
import com.lornenix.ui.widget.textview.BaseTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OptionDialog {

    /**
     * Called from the dialog's show and dismiss listeners. Both callbacks are optional: a null
     * listener is skipped.
     */
    public interface IOnVisibleListener {
        abstract void onDismiss();

        abstract void onShow();
    }

    /**
     * Receives the zero-based position of the tapped option. It is not called for the last option.
     */
    public interface IOnOperationTableListener {
        abstract void onClick(int position);
    }

    public static class Builder {

        private Context context;
        private List<String> mOptions = new ArrayList<String>();
        private String promptString;
        private IOnOperationTableListener listener;
        private IOnVisibleListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPromptString(String promptString) {
            this.promptString = promptString;
            return this;
        }

        /**
         * Takes a string-array resource id, not a count. Previous options are cleared first, so a
         * failed lookup leaves the list empty rather than holding the old entries.
         */
        public Builder setOptions(int options) {
            if (mOptions != null) {
                mOptions.clear();
            }
            List<String> list = getOptions(options);
            if (list != null) {
                mOptions.addAll(list);
            }
            return this;
        }

        /**
         * Returns null when there is no context, when the id is not positive, or when the resource
         * is missing. The NotFoundException is only printed.
         */
        private List<String> getOptions(int options) {
            List<String> list = null;
            if (null != context && options > 0) {
                try {
                    String[] array = context.getResources().getStringArray(options);
                    // Arrays.asList gives a fixed-size view of the array. setOptions copies it
                    // into mOptions with addAll, so mOptions stays resizable.
                    list = Arrays.asList(array);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }

        public Builder setListener(IOnOperationTableListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOnDismissListener(IOnVisibleListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public OptionDialog build() {
            return new OptionDialog(this);
        }
    }

    private Builder builder;
    private AlertDialog dialog;

    public OptionDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        // Without a context nothing is shown and no AlertDialog is created.
        if (builder != null && builder.context != null && builder.mOptions != null) {
            Resources mResources = builder.context.getResources();
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(builder.context);
            dialog = mBuilder.create();
            // Registered before dialog.show(), so the onShow callback fires for this showing.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (builder.dismissListener != null) {
                        builder.dismissListener.onShow();
                    }
                }
            });
            dialog.show();
            // Set after show(). It still covers every later dismissal, including the one made by
            // the click handler.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (builder.dismissListener != null) {
                        builder.dismissListener.onDismiss();
                    }
                }
            });
            LinearLayout layout = new LinearLayout(builder.context);
            layout.setOrientation(LinearLayout.VERTICAL);
            if (!TextUtils.isEmpty(builder.promptString)) {
                TextView promptText = new TextView(builder.context);
                promptText.setText(builder.promptString);
                promptText.setGravity(Gravity.CENTER);
                promptText.setTextColor(mResources.getColor(R.color.lightgray));
                promptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.font_min));
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
                layout.addView(promptText, -1, -2);
                // The cast works because addView gave the prompt LinearLayout params. Reading them
                // before addView would return null.
                LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) promptText.getLayoutParams();
                lparams.bottomMargin = mResources.getDimensionPixelSize(R.dimen.margin_small);
                promptText.setLayoutParams(lparams);
            }
            LinearLayout optionLayout = new LinearLayout(builder.context);
            // Added before its layout params are read, for the same reason. The left, top and
            // right margins all get margin_small, and the bottom margin stays 0.
            layout.addView(optionLayout);
            optionLayout.setOrientation(LinearLayout.VERTICAL);
            ViewGroup.MarginLayoutParams margin2 = (ViewGroup.MarginLayoutParams) optionLayout.getLayoutParams();
            margin2.rightMargin = mResources.getDimensionPixelSize(R.dimen.margin_small);
            margin2.topMargin = margin2.leftMargin = margin2.rightMargin;
            optionLayout.setLayoutParams(margin2);
            optionLayout.setBackgroundResource(R.drawable.shape_operation);
            // Example with options A, B and Cancel: A gets tag 0 and a divider, B gets tag 1 and a
            // divider, and Cancel gets tag -1 and no divider. A single option is tagged -1 and has
            // no divider.
            for (int i = 0; i < builder.mOptions.size(); i++) {
                BaseTextView button = new BaseTextView(builder.context);
                button.setText(builder.mOptions.get(i));
                button.setTextColor(mResources.getColor(R.color.b2));
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, mResources.getDimensionPixelSize(R.dimen.font_normal));
                button.setGravity(Gravity.CENTER);
                optionLayout.addView(button);
                if (i == builder.mOptions.size() - 1) {
                    // the last option only closes the dialog
                    button.setTag(R.id.text1, -1);
                } else {
                    button.setTag(R.id.text1, i);
                    View divider = new View(builder.context);
                    divider.setBackgroundColor(mResources.getColor(R.color.spaceline));
                    // The divider is full width, and its height is 0.5dp converted to pixels.
                    optionLayout.addView(divider, -1, DipPxConversion.dip2px(builder.context, 0.5f));
                }
                // Every row carries the same callback, so the shared handler needs no reference to
                // the builder.
                button.setTag(R.id.text2, builder.listener);
                button.setOnClickListener(click);
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) button.getLayoutParams();
                margin.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Rows fill the width and are 50dp tall. These params exist only because the row
                // was added to optionLayout above.
                margin.height = DipPxConversion.dipToPx(builder.context, 50);
                button.setLayoutParams(margin);
            }

            // Runs after dialog.show(), when AlertDialog has already installed its own layout in
            // onCreate. This layout therefore replaces it instead of being overwritten by it.
            dialog.setContentView(layout);

            Window w = dialog.getWindow();
            WindowManager.LayoutParams lparams = w.getAttributes();
            // The window spans the screen width, sits at the bottom, uses the option_dialog_anim
            // animation, and asks for the soft keyboard to stay visible.
            lparams.width = WindowManager.LayoutParams.MATCH_PARENT;
            w.setAttributes(lparams);
            w.setGravity(Gravity.BOTTOM);
            w.setWindowAnimations(R.style.option_dialog_anim);
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * One handler serves all rows. It depends on the text1 tag being an Integer and the text2 tag
     * being the callback, both set in show().
     */
    private OnBaseClickListener click = new OnBaseClickListener() {
        @Override
        public void onBaseClick(View v) {
            int index = (Integer) v.getTag(R.id.text1);
            IOnOperationTableListener callback = (IOnOperationTableListener) v.getTag(R.id.text2);
            // Dismissal sits inside this null check. Without a callback, a tap neither reports a
            // position nor closes the dialog, the last row included.
            if (callback != null) {
                if (index != -1) {
                    callback.onClick(index);
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    };
}
