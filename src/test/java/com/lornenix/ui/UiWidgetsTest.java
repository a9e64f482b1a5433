/*
 * Puts the UI library's widgets inside a plain Robolectric activity and checks their behaviour
 * through real measure, layout, touch and click calls. The tests are a pull-to-refresh drag, a
 * warning dialog click, emoji spans, a switch, selector and nick view, the shared span factory and
 * a swipe-menu click. Listener callbacks record what happened in the calls array.
 */
package com.lornenix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lornenix.ui.widget.dialog.WarningDialog;
import com.lornenix.ui.widget.listview.BaseListView;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshBase;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshListView;
import com.lornenix.ui.widget.listview.SwipeListView.SwipeMenu;
import com.lornenix.ui.widget.listview.SwipeListView.SwipeMenuCreator;
import com.lornenix.ui.widget.listview.SwipeListView.SwipeMenuItem;
import com.lornenix.ui.widget.listview.SwipeListView.SwipeMenuListView;
import com.lornenix.ui.widget.richtext.RichTextManager;
import com.lornenix.ui.widget.richtext.RichTextSpanFactory;
import com.lornenix.ui.widget.selectorbutton.SelectorButton;
import com.lornenix.ui.widget.switchbutton.SwitchButton;
import com.lornenix.ui.widget.textview.BaseEmojiTextView;
import com.lornenix.ui.widget.textview.NickView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The UI library's lists, dialog and rich text inside an activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiWidgetsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and a zeroed
     * calls array.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * calls[0] counts refreshes, calls[1] positive dialog clicks, and calls[2] holds the encoded
     * position and index of the last menu click.
     */
    private final int[] calls = new int[3];

    private void touch(ViewGroup v, int action, int y) {
        long t = SystemClock.uptimeMillis();
        // Each event is obtained with down and event time set to the same instant at x 100; it is
        // recycled right after dispatch because nothing keeps it.
        MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void pullRefreshesAndDialogClickAndEmoticonSpan() {
        PullToRefreshListView ptr = new PullToRefreshListView(activity);
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<BaseListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<BaseListView> refreshView) {
                calls[0]++;
            }
        });
        activity.setContentView(ptr);
        // Runs the main looper's pending work so the list is laid out before touches arrive.
        shadowOf(Looper.getMainLooper()).idle();
        touch(ptr, MotionEvent.ACTION_DOWN, 100);
        // Moves from y 100 down to 600 in 50-pixel steps, a 500-pixel drag meant to pass the pull
        // threshold.
        for (int y = 150; y <= 600; y += 50) {
            touch(ptr, MotionEvent.ACTION_MOVE, y);
        }
        touch(ptr, MotionEvent.ACTION_UP, 600);
        // Exactly one refresh: the listener must fire once for the whole gesture, not once per
        // move.
        assertEquals(1, calls[0]);
        assertTrue(ptr.isRefreshing());
        // The widget stays in the refreshing state until onRefreshComplete is called.
        ptr.onRefreshComplete();
        assertFalse(ptr.isRefreshing());

        new WarningDialog.Builder(activity).setContent("?").setButtonEnum(WarningDialog.warningButtonEnum.both)
                .setListener(new WarningDialog.SimpleWarningDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        calls[1]++;
                    }
                }).build().show();
        // button1 is the positive button, so this click reaches onPositiveClick.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertEquals(1, calls[1]);
        // The dialog's static showing state must be cleared by the click.
        assertFalse(WarningDialog.dialogIsShowing());

        // The rich text manager is set up before any emoji text view is made.
        RichTextManager.getInstance().init(activity, null);
        BaseEmojiTextView tv = new BaseEmojiTextView(activity);
        // "hi " is three chars, so the emoji's surrogate pair starts at index 3; "#1" must not
        // become a span, leaving one ImageSpan.
        tv.setText("hi \uD83D\uDE00 #1");
        Spanned text = (Spanned) tv.getText();
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, text.getSpanStart(spans[0]));
    }

    private static void measureAndLayout(View v, int widthSpec, int heightSpec) {
        v.measure(widthSpec, heightSpec);
        // Layout at the measured size gives getWidth and getHeight real values for the drawing
        // below.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    @Test
    public void switchSelectorNickAndSharedFactoryFollowTheirInput() {
        // a switch in a scrolling parent gets its own size, and a tap while disabled leaves it off
        SwitchButton switchButton = new SwitchButton(activity);
        measureAndLayout(switchButton, MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        assertTrue(switchButton.getMeasuredHeight() > 0);
        // Bitmap.createBitmap throws for a zero width or height, so the draw step also checks that
        // layout gave the switch a size.
        switchButton.draw(new Canvas(Bitmap.createBitmap(switchButton.getWidth(), switchButton.getHeight(), Bitmap.Config.ARGB_8888)));
        switchButton.setEnabled(false);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the centre make a tap; the switch is disabled first, so the tap must
        // not turn it on.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, switchButton.getWidth() / 2f, switchButton.getHeight() / 2f, 0);
            switchButton.dispatchTouchEvent(e);
            e.recycle();
        }
        assertFalse(switchButton.isSwitched());

        // a wrap_content button measures again for a longer text
        SelectorButton selectorButton = new SelectorButton(activity);
        selectorButton.setText("a");
        // Measuring and laying out first clears the pending layout request, so the assertion below
        // shows that setText alone asked for a new one.
        measureAndLayout(selectorButton, MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST));
        selectorButton.setText("a longer text");
        assertTrue(selectorButton.isLayoutRequested());

        // an honor icon shows beside an empty nickname
        NickView nick = new NickView(activity);
        // An empty nickname with one honor image URL.
        nick.setText("", Arrays.asList("http://127.0.0.1/img/honor.png"));
        nick.setLayoutParams(new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        measureAndLayout(nick, MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST));
        Spanned name = (Spanned) nick.getText();
        // The honor is one ImageSpan even though the name itself is empty.
        assertEquals(1, name.getSpans(0, name.length(), ImageSpan.class).length);

        // the shared factory takes the emoticon size set at start
        RichTextManager.getInstance().init(activity, null);
        RichTextSpanFactory.getInstance().setSpanSize(37);
        Spanned text = RichTextSpanFactory.getInstance().newSpannable("\uD83D\uDE00");
        // The span's drawable bounds follow the size set on the shared factory: 37 set, 37 wide.
        assertEquals(37, text.getSpans(0, text.length(), ImageSpan.class)[0].getDrawable().getBounds().width());
    }

    @Test
    public void swipeMenuItemClickReachesListener() {
        SwipeMenuListView lv = new SwipeMenuListView(activity);
        lv.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(activity);
                item.setTitle("delete");
                item.setWidth(140);
                menu.addMenuItem(item);
            }
        });
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Encodes position and index as one number: row 1, item 0 gives 11; the +1 keeps
                // row 0, item 0 apart from an untouched 0.
                calls[2] = 10 * position + index + 1;
                // Returning false leaves what happens to the menu after the click to the list's
                // default handling.
                return false;
            }
        });
        // Two rows, so a row at position 1 exists.
        lv.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        activity.setContentView(lv);
        shadowOf(Looper.getMainLooper()).idle();
        // Child 1 is the second row, "b", which is why the expected value is 11.
        ViewGroup row = (ViewGroup) lv.getChildAt(1);
        ((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
        // The click is made on the menu item view directly, without a swipe, so this checks only
        // that the click is routed to the listener with its row and item.
        assertEquals(11, calls[2]);
    }
}
