/*
 * Keeps at most one app-wide alert on screen through a static AlertDialog field that every
 * WarningDialog instance reads and replaces. Callers set options on a Builder, call build() to
 * wrap them in a WarningDialog, then call show(). show() either leaves an exclusive dialog in
 * place or dismisses the current one, then creates and shows a new AlertDialog. Only after that
 * does it build the content for the chosen style, store the Builder as a tag on the window's decor
 * view, and post a timed dismissal for toast and bubble dialogs. The static queries and
 * closeDialog(warningStyleEnum) read that tag to learn what is on screen. Button clicks come back
 * through onClick, keyed by android.R.id.button1/2/3, and are passed to the Builder's listener.
 */
package com.lornenix.ui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornenix.R;
import com.lornenix.ui.tools.log.Logger;
import com.lornenix.ui.tools.others.DipPxConversion;
import com.lornenix.ui.widget.textview.BaseTextView;
import com.lornenix.ui.widget.textview.ShapeButton;

/**
 * 提供alert、提示框等
 */
public class WarningDialog implements View.OnClickListener {

    /**
     * The one dialog shared by all instances: show() overwrites it and closeDialog() clears it.
     * DismissRunnable compares against it, so a timer posted for an older dialog does not close a
     * newer one.
     */
    private static AlertDialog dialog;
    /**
     * Copied from the Builder each time show() gets past its early checks. The dismiss listener
     * resets it only when that dialog's Builder was exclusive. While it is true and a dialog is
     * showing, later show() calls return without doing anything.
     */
    private static boolean isExclusiveMode = false;// 是否进入独占模式
    /**
     * Created on the thread that constructs this WarningDialog, and bound to that thread's Looper;
     * delayed dismissals for toast and bubble dialogs are posted to it.
     */
    private final Handler handler = new Handler();
    /**
     * Options read by show(), the setXxxView methods and onClick. A second show() on the same
     * instance reuses them.
     */
    private Builder builder;

    protected WarningDialog(Builder builder) {
        this.builder = builder;
    }

    /**
     * Reports on whatever dialog is in the static field, no matter which instance showed it.
     */
    public static synchronized boolean dialogIsShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Reads the Builder that show() stored under R.id.tag_data on the decor view and compares its
     * button type. A null argument, no visible dialog or a missing tag all give false.
     */
    public static synchronized boolean dialogIsShowing(warningButtonEnum buttonEnum) {
        boolean isShowing = false;
        if (buttonEnum != null) {
            if (dialog != null && dialog.isShowing()) {
                View view = dialog.getWindow().getDecorView();
                if (view != null) {
                    Object tag = view.getTag(R.id.tag_data);
                    if (tag != null && tag instanceof Builder) {
                        Builder builder = (Builder) tag;
                        if (builder.buttonEnum == buttonEnum) {
                            isShowing = true;
                        }
                    }
                }
            }
        }

        return isShowing;
    }

    /**
     * 关闭alertDialog
     */
    public static synchronized void closeDialog() {
        // Clearing the cancel listener first keeps cancel() from reporting a user cancel. The
        // dismiss listener set in show() still runs, so an exclusive flag is reset as usual.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.setOnCancelListener(null);
                dialog.cancel();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
    }

    /**
     * Closes only when the visible dialog was built with the given style. For example,
     * closeDialog(loading) leaves an open common alert untouched.
     */
    public static synchronized void closeDialog(warningStyleEnum dialogType) {
        if (dialogType != null) {
            if (dialog != null && dialog.isShowing()) {
                View view = dialog.getWindow().getDecorView();
                if (view != null) {
                    Object tag = view.getTag(R.id.tag_data);
                    if (tag != null && tag instanceof Builder) {
                        Builder builder = (Builder) tag;
                        if (builder.styleEnum == dialogType) {
                            closeDialog();
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新内容
     *
     * @param contentName
     */
    public void updateContentName(String contentName) {
        // Looks up the TextView with id android.R.id.message, which setCommonView and
        // setBubbleView create only when content was non-empty. If the dialog was built without
        // content, nothing changes. It acts on the static dialog, whichever instance showed it.
        if (dialog != null && dialog.isShowing()) {

            View contentView = dialog.getWindow().findViewById(android.R.id.message);

            if (contentView != null && contentView instanceof TextView) {
                ((TextView) contentView).setText(contentName);
            }
        }
    }

    /**
     * 设置只显示取消按钮
     */
    public void showOnlyCancel() {
        // Fits the cleancache row: it hides the two side-by-side buttons (button1, button2) and
        // reveals button3, which starts GONE. Ids missing from other layouts are skipped by the
        // null checks.
        if (dialog != null && dialog.isShowing()) {
            View positiveView = dialog.findViewById(android.R.id.button1);
            if (positiveView != null && View.GONE != positiveView.getVisibility()) {
                positiveView.setVisibility(View.GONE);
            }

            View negativeView = dialog.findViewById(android.R.id.button2);
            if (negativeView != null && View.GONE != negativeView.getVisibility()) {
                negativeView.setVisibility(View.GONE);
            }

            View onlyCancelView = dialog.findViewById(android.R.id.button3);
            if (onlyCancelView != null && (onlyCancelView.getVisibility() != View.VISIBLE)) {
                onlyCancelView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses dismiss, so the dismiss listener still fires, but the static reference stays set until
     * the next show() or closeDialog().
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * Only an Activity context is accepted, because the dialog needs an Activity window. Any other
     * context, or a missing builder, makes show() return silently.
     */
    public void show() {
        if (builder == null || builder.context == null
                || !(builder.context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) builder.context;
        builder.context = activity;

        // 独占模式下，生命周期中不可多次显示
        if (null != dialog && dialog.isShowing()) {
            // An exclusive dialog blocks all newer requests until it is dismissed.
            if (isExclusiveMode) {
                return;
            } else {
                // A failing dismiss is ignored and the reference is cleared either way, so a new
                // dialog can be created.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                dialog = null;
            }
        }
        // Set before the new dialog is created, so the old dialog's exclusivity no longer applies.
        isExclusiveMode = builder.isExclusiveable;

        AlertDialog.Builder aBuilder;
        // Both loading styles use the transparent theme, so only their layout's own content is
        // visible.
        if (builder.styleEnum == warningStyleEnum.loading
                || builder.styleEnum == warningStyleEnum.loading_play) {

            aBuilder = new AlertDialog.Builder(builder.context, R.style.dialog_transparent);
        } else {
            aBuilder = new AlertDialog.Builder(builder.context);
        }

        // The static field points at the new dialog before it is shown. Code that checks
        // dialogIsShowing() sees it only once show() succeeds.
        dialog = aBuilder.create();
        dialog.setCanceledOnTouchOutside(builder.cancelableOnTouchOutside);
        dialog.setCancelable(builder.cancelable);

        dialog.setOnShowListener(builder.getOnShowListener());

        // The listener captures this instance's builder, so the exclusive reset and the dismiss
        // callback follow the options used when this dialog was shown.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A non-exclusive dialog leaves the flag alone.
                if (builder.isExclusiveable) {
                    isExclusiveMode = false;
                }
                if (builder.dismissListener != null) {
                    builder.dismissListener.onDismiss(dialog);
                }
            }
        });

        // A BadTokenException is thrown when the Activity's window can no longer host a dialog.
        // The method logs it and returns before any content, tag or timer is set.
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException bte) {
            Logger.e("WarningDialog", "on show error", bte);
            return;
        }

        // The window is set to full width and content height, centred. This is done after show()
        // because the content view is installed only once the dialog is showing.
        try {
            Window w = dialog.getWindow();
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            w.setGravity(Gravity.CENTER);

            // setView replaces the window's content according to styleEnum.
            setView(builder);

            if (builder.styleEnum == warningStyleEnum.custom) {
                // For the custom style, clearing these flags lets views inside the supplied
                // content take focus and use the soft keyboard.
                w.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                boolean isFocused = false;

                // Only direct children of the custom view are checked. An EditText nested inside
                // another layout does not count, and a non-ViewGroup custom view never counts.
                if (builder.view != null && builder.view instanceof ViewGroup) {
                    int childCount = ((ViewGroup) builder.view).getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View v = ((ViewGroup) builder.view).getChildAt(i);

                        if (v instanceof EditText) {
                            isFocused = true;
                            break;
                        }
                    }
                }

                // The keyboard is forced open when a direct EditText child exists; otherwise it
                // stays hidden and the window pans instead of resizing.
                w.setSoftInputMode(isFocused ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                        : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }

            // This tag is what dialogIsShowing(warningButtonEnum) and
            // closeDialog(warningStyleEnum) read to identify the dialog.
            w.getDecorView().setTag(R.id.tag_data, builder);

            // The toast button type is checked first. A toast in bubble style closes after
            // toastDuration (3000 ms by default), not after bubbleDuration (2000 ms).
            if (builder.buttonEnum == warningButtonEnum.toast) {
                handler.postDelayed(new DismissRunnable(dialog), builder.toastDuration);
            } else if (builder.styleEnum == warningStyleEnum.bubble) {
                handler.postDelayed(new DismissRunnable(dialog), builder.bubbleDuration);
            }
        } catch (IllegalArgumentException iae) {
            // Layout failures are logged. The dialog stays visible with whatever content was
            // applied before the failure.
            Logger.e("WarningDialog", "on show error", iae);
        }
    }

    /**
     * 设置显示的视图
     */
    private void setView(Builder builder) {

        // common and custom share one builder method. Any other value leaves the default
        // AlertDialog content.
        switch (builder.styleEnum) {
            case common:
            case custom:
                setCommonView(builder);
                break;
            case loading:
                setLoadingView(builder);
                break;
            case loading_play:
                setLoadingPlayView(builder);
                break;
            case bubble:
                setBubbleView(builder);
                break;
            default:
                break;
        }
    }

    private void setLoadingPlayView(Builder builder) {
        // loading_play sits at the top of the screen. Tapping its root view closes it through the
        // static closeDialog().
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.getWindow().setContentView(R.layout.warning_dialog_loading_play_layout);

        ImageView animView = (ImageView) dialog.getWindow().getDecorView().findViewById(R.id.loadIV);
        View rootView = dialog.getWindow().getDecorView().findViewById(R.id.rootView);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        // The spinner turns 0 to 360 degrees around its centre in 1200 ms, forever, at constant
        // speed because of the linear interpolator. It stops only when the dialog goes away.
        LinearInterpolator interpolator = new LinearInterpolator();
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1200);
        animation.setFillAfter(true);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(interpolator);
        animView.startAnimation(animation);
    }

    /**
     * 设置loading视图
     */
    private void setLoadingView(Builder builder) {
        // Same spinner as loading_play, but centred and without a tap-to-close handler.
        dialog.getWindow().setContentView(R.layout.warning_dialog_loading_layout);

        ImageView animView = (ImageView) dialog.getWindow().getDecorView().findViewById(R.id.loadIV);

        LinearInterpolator interpolator = new LinearInterpolator();
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1200);
        animation.setFillAfter(true);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(interpolator);
        animView.startAnimation(animation);
    }

    /**
     * 加载普通视图
     */
    private void setCommonView(Builder builder) {

        // The views are stacked top to bottom in this order: icon, title, message, button row.
        // Bottom padding leaves space under the last one.
        LinearLayout rootView = new LinearLayout(builder.context);
        rootView.setPadding(0, 0, 0, builder.context.getResources().getDimensionPixelSize(R.dimen.padding_large));
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundResource(R.drawable.shape_warning);

        // iconEnum none still adds an empty ImageView with a top margin. Only a null iconEnum
        // skips it.
        if (builder.iconEnum != null) {
            ImageView icon = new ImageView(builder.context);
            switch (builder.iconEnum) {
                case fail:
                    icon.setImageResource(R.drawable.public_alert_box_fail);
                    break;
                case warning:
                    icon.setImageResource(R.drawable.public_alert_box_warning);
                    break;
                case success:
                    icon.setImageResource(R.drawable.public_alert_box_success);
                    break;
                case none:
                default:
                    break;
            }

            rootView.addView(icon);
            // The cast works because addView has already given the icon LinearLayout.LayoutParams.
            // Reading them before addView would give null.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
            layoutParams.topMargin = builder.context.getResources().getDimensionPixelSize(R.dimen.padding_large);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            icon.setLayoutParams(layoutParams);
        }

        // The title defaults to "", so it is shown only when a title was set.
        if (!TextUtils.isEmpty(builder.title)) {
            BaseTextView textView = new BaseTextView(builder.context);
            textView.setText(builder.title);
            textView.setId(android.R.id.title);
            textView.setTextColor(builder.context.getResources().getColor(R.color.black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.context.getResources().getDimensionPixelSize(R.dimen.font_large));
            rootView.addView(textView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.topMargin = builder.context.getResources().getDimensionPixelSize(R.dimen.padding_large);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            textView.setLayoutParams(layoutParams);
        }

        if (!TextUtils.isEmpty(builder.content)) {
            BaseTextView textView = new BaseTextView(builder.context);
            // The message id is what updateContentName() searches for.
            textView.setId(android.R.id.message);
            textView.setText(builder.content);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextColor(builder.context.getResources().getColor(R.color.black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.context.getResources().getDimensionPixelSize(R.dimen.font_small));
            rootView.addView(textView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.topMargin = builder.context.getResources().getDimensionPixelSize(R.dimen.padding_normal);
            layoutParams.leftMargin = builder.context.getResources().getDimensionPixelSize(R.dimen.padding_large);
            layoutParams.rightMargin = builder.context.getResources().getDimensionPixelSize(R.dimen.padding_large);
            textView.setLayoutParams(layoutParams);
        }

        // The custom style throws away the icon, title and message built above and shows only
        // builder.view. The button row below is still appended after it.
        if (builder.styleEnum == warningStyleEnum.custom) {
            rootView.removeAllViews();
            if (builder.view != null)
                rootView.addView(builder.view);
        }

        // A null, toast or none button type gets no button row; toast dialogs close themselves on
        // a timer instead.
        if (builder.buttonEnum == null || builder.buttonEnum == warningButtonEnum.toast
                || builder.buttonEnum == warningButtonEnum.none) {

        } else {
            LinearLayout buttonLayout = new LinearLayout(builder.context);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The row is 50 dp tall and fills the dialog's width.
            rootView.addView(buttonLayout, LinearLayout.LayoutParams.MATCH_PARENT, DipPxConversion.dipToPx(builder.context, 50));

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
            layoutParams.rightMargin = builder.context.getResources().getDimensionPixelSize(R.dimen.padding_large);
            layoutParams.leftMargin = builder.context.getResources().getDimensionPixelSize(R.dimen.padding_large);
            layoutParams.topMargin = builder.context.getResources().getDimensionPixelSize(R.dimen.padding_super);

            // For custom content the row sits directly under the supplied view.
            if (builder.styleEnum == warningStyleEnum.custom) {
                layoutParams.topMargin = 0;
            }
            buttonLayout.setLayoutParams(layoutParams);

            switch (builder.buttonEnum) {
                // Each of the two side-by-side buttons is inserted at index 0, so the one added
                // later ends up on the left. The final row is [sure, cancel, button3], with
                // button3 hidden at first.
                case cleancache:
                    // 按钮一
                    ShapeButton cancleView = new ShapeButton(builder.context);
                    // The labels here are fixed text; positiveText and negativeText are not used
                    // by this layout.
                    cancleView.setText("取消");
                    cancleView.setTextSize(builder.context.getResources().getDimensionPixelSize(R.dimen.font_small));
                    cancleView.setRadius(DipPxConversion.dip2px(builder.context, 9));

                    // Highlighting swaps the emphasis: the negative button gets the filled theme
                    // look and the positive one the grey outline.
                    if (builder.isNegativeButtonHighlight) {
                        cancleView.setTextColor(builder.context.getResources().getColor(R.color.white));
                        cancleView.setSolidColor(builder.context.getResources().getColor(R.color.theme));
                    } else {
                        cancleView.setTextColor(builder.context.getResources().getColor(R.color.lightgray));
                        cancleView.setStroke(builder.context.getResources().getColor(R.color.lightgray), DipPxConversion.dip2px(builder.context, 1));
                        cancleView.setSolidColor(builder.context.getResources().getColor(R.color.white));
                    }

                    cancleView.setGravity(Gravity.CENTER);
                    buttonLayout.addView(cancleView, 0, FrameLayout.LayoutParams.MATCH_PARENT);
                    cancleView.setId(android.R.id.button2);
                    cancleView.setOnClickListener(this);

                    LinearLayout.LayoutParams cancleViewLayoutParams = (LinearLayout.LayoutParams) cancleView.getLayoutParams();
                    // Weight 1 on both visible buttons splits the row's width equally between
                    // them.
                    cancleViewLayoutParams.weight = 1;
                    cancleViewLayoutParams.rightMargin = builder.context.getResources().getDimensionPixelSize(R.dimen.padding_normal);
                    cancleView.setLayoutParams(cancleViewLayoutParams);

                    // 按钮二
                    ShapeButton sureView = new ShapeButton(builder.context);
                    sureView.setText("确定");
                    sureView.setTextSize(builder.context.getResources().getDimensionPixelSize(R.dimen.font_small));
                    sureView.setRadius(DipPxConversion.dip2px(builder.context, 9));

                    if (builder.isNegativeButtonHighlight) {
                        sureView.setTextColor(builder.context.getResources().getColor(R.color.lightgray));
                        sureView.setStroke(builder.context.getResources().getColor(R.color.lightgray), DipPxConversion.dip2px(builder.context, 1));
                        sureView.setSolidColor(builder.context.getResources().getColor(R.color.white));
                    } else {
                        sureView.setTextColor(builder.context.getResources().getColor(R.color.white));
                        sureView.setSolidColor(builder.context.getResources().getColor(R.color.theme));
                    }

                    sureView.setGravity(Gravity.CENTER);
                    buttonLayout.addView(sureView, 0, FrameLayout.LayoutParams.MATCH_PARENT);
                    sureView.setId(android.R.id.button1);
                    sureView.setOnClickListener(this);

                    LinearLayout.LayoutParams sureViewLayoutParams = (LinearLayout.LayoutParams) sureView.getLayoutParams();
                    sureViewLayoutParams.weight = 1;
                    sureView.setLayoutParams(sureViewLayoutParams);

                    // 只有一个按钮
                    ShapeButton onlyCancelView = new ShapeButton(builder.context);
                    onlyCancelView.setText("确定");
                    onlyCancelView.setTextColor(builder.context.getResources().getColor(R.color.white));
                    onlyCancelView.setTextSize(builder.context.getResources().getDimensionPixelSize(R.dimen.font_small));
                    onlyCancelView.setGravity(Gravity.CENTER);
                    onlyCancelView.setSolidColor(builder.context.getResources().getColor(R.color.theme));
                    onlyCancelView.setRadius(DipPxConversion.dip2px(builder.context, 9));
                    buttonLayout.addView(onlyCancelView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    onlyCancelView.setId(android.R.id.button3);
                    onlyCancelView.setOnClickListener(this);
                    // Starts hidden; showOnlyCancel() hides the other two and shows this one.
                    onlyCancelView.setVisibility(View.GONE);

                    break;
                case single:
                    // The single button uses id button3, so tapping it calls onOnlyCancelClick,
                    // not onPositiveClick, even though it shows positiveText.
                    ShapeButton textView = new ShapeButton(builder.context);
                    textView.setText(builder.positiveText);
                    textView.setTextColor(builder.context.getResources().getColor(R.color.white));
                    textView.setTextSize(builder.context.getResources().getDimensionPixelSize(R.dimen.font_small));
                    textView.setGravity(Gravity.CENTER);
                    textView.setSolidColor(builder.context.getResources().getColor(R.color.theme));
                    textView.setRadius(DipPxConversion.dip2px(builder.context, 9));
                    buttonLayout.addView(textView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    textView.setId(android.R.id.button3);
                    textView.setOnClickListener(this);
                    break;
                // Same layout and insertion order as cleancache, but the labels come from
                // negativeText and positiveText, and there is no hidden third button.
                case both:
                    // 按钮一
                    ShapeButton cancleView1 = new ShapeButton(builder.context);
                    cancleView1.setText(builder.negativeText);
                    cancleView1.setTextSize(builder.context.getResources().getDimensionPixelSize(R.dimen.font_small));
                    cancleView1.setRadius(DipPxConversion.dip2px(builder.context, 9));

                    if (builder.isNegativeButtonHighlight) {
                        cancleView1.setTextColor(builder.context.getResources().getColor(R.color.white));
                        cancleView1.setSolidColor(builder.context.getResources().getColor(R.color.theme));
                    } else {
                        cancleView1.setTextColor(builder.context.getResources().getColor(R.color.lightgray));
                        cancleView1.setStroke(builder.context.getResources().getColor(R.color.lightgray), DipPxConversion.dip2px(builder.context, 1));
                        cancleView1.setSolidColor(builder.context.getResources().getColor(R.color.white));
                    }

                    cancleView1.setGravity(Gravity.CENTER);
                    buttonLayout.addView(cancleView1, 0, FrameLayout.LayoutParams.MATCH_PARENT);
                    cancleView1.setId(android.R.id.button2);
                    cancleView1.setOnClickListener(this);

                    LinearLayout.LayoutParams cancleView1LayoutParams = (LinearLayout.LayoutParams) cancleView1.getLayoutParams();
                    cancleView1LayoutParams.weight = 1;
                    cancleView1LayoutParams.rightMargin = builder.context.getResources().getDimensionPixelSize(R.dimen.padding_normal);
                    cancleView1.setLayoutParams(cancleView1LayoutParams);

                    // 按钮二
                    ShapeButton sureView1 = new ShapeButton(builder.context);
                    sureView1.setText(builder.positiveText);
                    sureView1.setTextSize(builder.context.getResources().getDimensionPixelSize(R.dimen.font_small));
                    sureView1.setRadius(DipPxConversion.dip2px(builder.context, 9));

                    // A disabled positive button gets the outlined grey look regardless of
                    // highlighting. Only its appearance changes: its click listener is still
                    // attached.
                    if (builder.isPositionButtonEnable) {
                        if (builder.isNegativeButtonHighlight) {
                            sureView1.setTextColor(builder.context.getResources().getColor(R.color.lightgray));
                            sureView1.setStroke(builder.context.getResources().getColor(R.color.lightgray), DipPxConversion.dip2px(builder.context, 1));
                            sureView1.setSolidColor(builder.context.getResources().getColor(R.color.white));
                        } else {
                            sureView1.setTextColor(builder.context.getResources().getColor(R.color.white));
                            sureView1.setSolidColor(builder.context.getResources().getColor(R.color.theme));
                        }
                    } else {
                        sureView1.setTextColor(builder.context.getResources().getColor(R.color.lightgray));
                        sureView1.setStroke(builder.context.getResources().getColor(R.color.lightgray), DipPxConversion.dip2px(builder.context, 1));
                        sureView1.setSolidColor(builder.context.getResources().getColor(R.color.white));
                    }

                    sureView1.setGravity(Gravity.CENTER);
                    buttonLayout.addView(sureView1, 0, FrameLayout.LayoutParams.MATCH_PARENT);
                    sureView1.setId(android.R.id.button1);
                    sureView1.setOnClickListener(this);

                    LinearLayout.LayoutParams sureView1LayoutParams = (LinearLayout.LayoutParams) sureView1.getLayoutParams();
                    sureView1LayoutParams.weight = 1;
                    sureView1.setLayoutParams(sureView1LayoutParams);
                    break;
                default:
                    break;
            }
        }

        // margin_normal on each side keeps the full-width card away from the screen edges.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = builder.context.getResources().getDimensionPixelSize(R.dimen.margin_normal);
        lp.rightMargin = builder.context.getResources().getDimensionPixelSize(R.dimen.margin_normal);
        lp.gravity = Gravity.CENTER;

        dialog.getWindow().setContentView(rootView, lp);
    }

    /**
     * 设置气泡视图
     */
    private void setBubbleView(Builder builder) {
        // A compact card with white text, padded padding_huge on the sides and padding_large top
        // and bottom.
        LinearLayout rootView = new LinearLayout(builder.context);
        rootView.setPadding(builder.context.getResources().getDimensionPixelSize(R.dimen.padding_huge),
                builder.context.getResources().getDimensionPixelSize(R.dimen.padding_large),
                builder.context.getResources().getDimensionPixelSize(R.dimen.padding_huge),
                builder.context.getResources().getDimensionPixelSize(R.dimen.padding_large));
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundResource(R.drawable.shape_warning_bubble);
        rootView.removeAllViews();

        // A custom view takes priority over content. If neither is set, an empty bubble is shown.
        if (builder.view != null) {
            rootView.addView(builder.view);
        } else if (!TextUtils.isEmpty(builder.getContent())) {
            BaseTextView textView = new BaseTextView(builder.context);
            textView.setId(android.R.id.message);
            textView.setText(builder.content);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextColor(builder.context.getResources().getColor(R.color.white));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.context.getResources().getDimensionPixelSize(R.dimen.font_small));
            rootView.addView(textView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        // Wraps its content but keeps 75 dp from each side, which limits how wide long text can
        // spread.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DipPxConversion.dip2px(builder.getContext(), 75);
        lp.rightMargin = DipPxConversion.dip2px(builder.getContext(), 75);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setContentView(rootView, lp);
    }

    @Override
    public void onClick(View v) {
        // With isAutoDismiss true (the default), the dialog is dismissed before the callback runs.
        // Keeping it open, for example to validate input, requires isAutoDismiss(false).
        int id = v.getId();
        switch (id) {
            case android.R.id.button1:
                if (builder.isAutoDismiss) dismiss();

                if (builder.listener != null) builder.listener.onPositiveClick();

                break;
            case android.R.id.button2:
                if (builder.isAutoDismiss) dismiss();

                if (builder.listener != null) builder.listener.onNegativeClick();

                break;
            case android.R.id.button3:
                if (builder.isAutoDismiss) dismiss();

                if (builder.listener != null) builder.listener.onOnlyCancelClick();

                break;
            default:
                break;
        }
    }

    /**
     * 延时关闭Dialog
     */
    public class DismissRunnable implements Runnable {
        /**
         * The dialog captured when the timer was posted, not whatever is current when the timer
         * fires.
         */
        private final Dialog dialog;

        public DismissRunnable(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            if (dialog != null && dialog.isShowing()) {
                // Dismisses only if the captured dialog is still the current one. If toast A was
                // replaced by dialog B before its 3000 ms passed, A's timer leaves B open.
                if (dialog == WarningDialog.dialog) {
                    dialog.dismiss();
                }
            }
        }
    }

    public static class Builder {

        private Context context;
        /**
         * An empty title means no title view; the buttons default to the labels "确定" and "取消".
         */
        private String title = "";
        private String positiveText = "确定";
        private String negativeText = "取消";
        private String content;
        private boolean isAutoDismiss = true;
        private IOnWarningDialogListener listener;
        private boolean isNegativeButtonHighlight = false;
        private warningStyleEnum styleEnum = warningStyleEnum.common;
        private warningButtonEnum buttonEnum = warningButtonEnum.single;
        private warningIconEnum iconEnum = warningIconEnum.none;
        /**
         * Auto-dismiss delays in milliseconds for the toast button type and the bubble style.
         */
        private long toastDuration = 3000;
        private long bubbleDuration = 2000;
        private boolean cancelable = true;
        private boolean cancelableOnTouchOutside = true;
        /**
         * Exclusive dialogs block later show() calls until they are dismissed.
         */
        private boolean isExclusiveable = false;
        private boolean isPositionButtonEnable = true;
        private String editHintText;
        private View view;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnShowListener showListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder setCustomView(View view) {
            this.view = view;
            return this;
        }

        public Builder isNegativeButtonHighlight(boolean isNegativeButtonHighlight) {
            this.isNegativeButtonHighlight = isNegativeButtonHighlight;
            return this;
        }

        public Builder isAutoDismiss(boolean isAutoDismiss) {
            this.isAutoDismiss = isAutoDismiss;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setEditHintText(String editHintText) {
            this.editHintText = editHintText;
            return this;
        }

        public warningButtonEnum getButtonEnum() {
            return buttonEnum;
        }

        public Builder setButtonEnum(@NonNull warningButtonEnum buttonEnum) {
            this.buttonEnum = buttonEnum;
            return this;
        }

        public boolean isCancelable() {
            return cancelable;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.cancelable = isCancelable;
            return this;
        }

        public boolean isCancelableOnTouchOutside() {
            return cancelableOnTouchOutside;
        }

        public Builder setCancelableOnTouchOutside(boolean isCancelable) {
            this.cancelableOnTouchOutside = isCancelable;
            return this;
        }

        public String getContent() {
            return content;
        }

        /**
         * A resId of 0 or less leaves the current content unchanged.
         */
        public Builder setContent(int resId) {
            if (resId > 0) {
                content = context.getResources().getString(resId);
            }
            return this;
        }

        public Context getContext() {
            return context;
        }

        public DialogInterface.OnDismissListener getDismissListener() {
            return dismissListener;
        }

        public DialogInterface.OnShowListener getOnShowListener() {
            return showListener;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener showListener) {
            this.showListener = showListener;
            return this;
        }

        public warningIconEnum getIconEnum() {
            return iconEnum;
        }

        public Builder setIconEnum(@NonNull warningIconEnum iconEnum) {
            this.iconEnum = iconEnum;
            return this;
        }

        public boolean isAutoDismiss() {
            return isAutoDismiss;
        }

        public boolean isExclusiveable() {
            return isExclusiveable;
        }

        public Builder setExclusiveable(boolean isExclusiveable) {
            this.isExclusiveable = isExclusiveable;
            return this;
        }

        public boolean isNegativeButtonHighlight() {
            return isNegativeButtonHighlight;
        }

        public boolean isPositionButtonEnable() {
            return isPositionButtonEnable;
        }

        public Builder setPositionButtonEnable(boolean b) {
            isPositionButtonEnable = b;
            return this;
        }

        public IOnWarningDialogListener getListener() {
            return listener;
        }

        public Builder setListener(IOnWarningDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public String getNegativeText() {
            return negativeText;
        }

        /**
         * Same guard as the other int overloads: a resId of 0 or less keeps the default "取消".
         */
        public Builder setNegativeText(int resId) {
            if (resId > 0) {
                negativeText = context.getResources().getString(resId);
            }
            return this;
        }

        public String getPositiveText() {
            return positiveText;
        }

        /**
         * A resId of 0 or less keeps the current positive label.
         */
        public Builder setPositiveText(int resId) {
            if (resId > 0) {
                positiveText = context.getResources().getString(resId);
            }
            return this;
        }

        public warningStyleEnum getStyleEnum() {
            return styleEnum;
        }

        public Builder setStyleEnum(@NonNull warningStyleEnum styleEnum) {
            this.styleEnum = styleEnum;
            return this;
        }

        public String getTitle() {
            return title;
        }

        /**
         * The guard keeps the default empty title, so no title view is created.
         */
        public Builder setTitle(int resId) {
            if (resId > 0) {
                title = context.getString(resId);
            }
            return this;
        }

        public long getToastDuration() {
            return toastDuration;
        }

        /**
         * Only used when buttonEnum is toast. The value is passed straight to postDelayed as
         * milliseconds.
         */
        public Builder setToastDuration(long millionSecond) {
            this.toastDuration = millionSecond;
            return this;
        }

        public View getView() {
            return view;
        }

        public String getEditHintText() {
            return editHintText;
        }

        /**
         * This overload forwards to getString without the resId > 0 check that the other int
         * overloads have.
         */
        public Builder setEditHintText(int resId) {
            return setEditHintText(context.getString(resId));
        }

        /**
         * Only wraps the options; nothing appears until show() is called on the result.
         */
        public WarningDialog build() {
            return new WarningDialog(this);
        }

    }

    /**
     * onPositiveClick fires for button1, onNegativeClick for button2 and onOnlyCancelClick for
     * button3, including the single-button layout.
     */
    public interface IOnWarningDialogListener {
        void onPositiveClick();

        void onNegativeClick();

        void onOnlyCancelClick();
    }

    /**
     * Every callback is an empty default, so a subclass overrides only the clicks it cares about.
     */
    public abstract static class SimpleWarningDialogListener implements IOnWarningDialogListener {

        @Override
        public void onPositiveClick() {

        }

        @Override
        public void onNegativeClick() {

        }

        @Override
        public void onOnlyCancelClick() {

        }
    }

    /**
     * 各种样式
     */
    public enum warningStyleEnum {
        /**
         * common builds an icon/title/message card; custom shows the caller's view; loading and
         * loading_play show spinners; bubble shows a small self-closing card.
         */
        common,
        custom,
        loading,
        loading_play,
        bubble
    }

    /**
     * single, both and cleancache build button rows. toast and none have no buttons, and toast
     * also closes itself after toastDuration.
     */
    public enum warningButtonEnum {
        single,
        both,
        toast,
        cleancache,
        none
    }

    /**
     * fail, warning and success pick an icon drawable. none adds an empty image view.
     */
    public enum warningIconEnum {
        fail,
        warning,
        success,
        none
    }
}
