/*
 * Builds and shows a text-input dialog from the settings held in a WarningDialog.Builder. show()
 * inflates a layout with a title and an EditText, then copies the title, hint, button texts,
 * auto-dismiss flag and dismiss listener onto a fresh custom-style WarningDialog.Builder and shows
 * the dialog it builds. The original builder's listener gets every callback. When that listener is
 * an InputDialogListener it also gets editor actions, and the EditText on a positive click; any
 * other listener gets only the plain positive and negative callbacks. show() does nothing when the
 * builder is null.
 */
package com.lornenix.ui.widget.dialog;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornenix.R;

public class InputDialog {
    /**
     * Listener variant that is handed the input field on a positive click. Its default
     * onEditorAction returns true, which consumes the editor action.
     */
    public static abstract class InputDialogListener extends WarningDialog.SimpleWarningDialogListener {
        public abstract void onPositiveClick(EditText editText);

        public boolean onEditorAction(TextView v, int actionId) {
            return true;
        }
    }

    private WarningDialog.Builder builder;
    /**
     * Set on each show() call. The positive-click callback reads it, so the listener gets the
     * field of the dialog most recently shown.
     */
    private EditText editText;

    public InputDialog(WarningDialog.Builder builder) {
        this.builder = builder;
    }

    @SuppressLint("InflateParams")
    public void show() {
        if (builder != null) {
            // Inflated without a parent because the view is handed to setCustomView below. The
            // lint suppression on this method covers that null root.
            View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.play_dialog_create_layout, null);
            TextView titleView = (TextView) view.findViewById(R.id.titleView);
            titleView.setText(builder.getTitle());
            editText = (EditText) view.findViewById(R.id.playlistName);
            editText.setHint(builder.getEditHintText());

            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.requestFocusFromTouch();
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Starts as true, so when the listener is of any other type, or null, the
                    // editor action is still consumed.
                    boolean flag = true;
                    if (builder.getListener() instanceof InputDialogListener) {
                        InputDialogListener listener = (InputDialogListener) builder.getListener();
                        flag = listener.onEditorAction(v, actionId);
                    }

                    return flag;
                }
            });
            // The visible dialog comes from this new builder. The caller's builder only supplies
            // values, and the anonymous adapter below stands between the dialog's buttons and the
            // caller's listener.
            new WarningDialog.Builder(builder.getContext()).setStyleEnum(WarningDialog.warningStyleEnum.custom)
                    .setCustomView(view)
                    .isAutoDismiss(builder.isAutoDismiss())
                    .setButtonEnum(WarningDialog.warningButtonEnum.both)
                    .setNegativeText(builder.getNegativeText())
                    .setPositiveText(builder.getPositiveText())
                    .setPositionButtonEnable(false)
                    .setListener(new WarningDialog.SimpleWarningDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            // With no listener on the caller's builder the positive click does
                            // nothing here.
                            if (builder.getListener() != null) {
                                if (builder.getListener() instanceof InputDialogListener) {
                                    ((InputDialogListener) builder.getListener()).onPositiveClick(editText);
                                } else {
                                    builder.getListener().onPositiveClick();
                                }

                            }
                        }

                        @Override
                        public void onNegativeClick() {
                            // Negative clicks are forwarded the same way for every listener type,
                            // with no EditText.
                            if (builder.getListener() != null) {
                                builder.getListener().onNegativeClick();
                            }
                        }
                    })
                    .setOnDismissListener(builder.getDismissListener())
                    .build()
                    .show();
        }
    }
}
