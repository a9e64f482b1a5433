/*
 * Keeps its own back stack of ActivityController entries and plays the system's part. settle pumps
 * the main looper and then calls followActivities, which closes finished activities, delivers
 * their results and starts whatever the app asked to start. Commands find views by resource entry
 * name in the top dialog or the front activity. They act on them through performClick, setText or
 * built MotionEvents, then settle so that the app's reaction appears in the next show. One of the
 * launch methods must run first, because only start fills the stack.
 */
package com.lornenix.games.werewolf.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.providers.media.MediaProvider;
import com.igexin.sdk.PushManager;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshBase;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app under Robolectric the way a phone's screen and touch would: it launches the
 * activities the app starts, and takes the typed commands show, click, type, item, swipe, pull,
 * end, back, wait, push. While a dialog shows, only its views take taps and text, as on a phone.
 */
public class Console {
    /**
     * One slot of the back stack. The controller drives the activity's lifecycle, and requestCode,
     * which is -1 for a plain start, decides in finish whether the activity below gets
     * onActivityResult.
     */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
        Activity activity() { return controller.get(); }
    }

    /**
     * Ordered bottom to top; the last entry is the screen in front.
     */
    private final List<Entry> mStack = new ArrayList<>();
    /**
     * The last toast that show reported. Each toast is printed once, even while Robolectric still
     * returns it as the latest.
     */
    private Toast mShownToast;

    /** Launches the launcher activity of the manifest, as the home screen's icon would. */
    public Console launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Created under the media authority, so the content queries the app makes there get an
        // answer.
        Robolectric.buildContentProvider(MediaProvider.class).create("media"); // the device's pictures
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // on Wi-Fi
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // sounds play a second
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a touch screen in use
        // requestCode -1 marks the launcher as started without expecting a result.
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle(200);
        return this;
    }

    /** Opens one screen directly, as a test that begins on it would. */
    public Console launch(Class<? extends Activity> screen) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Opens one screen directly, as a test that begins on it would. */
    public Console launch(Intent intent) {
        start(intent, -1);
        settle(200);
        return this;
    }

    public Activity current() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).activity();
    }

    /** Runs one typed command and answers what it printed. */
    public String exec(String line) {
        // The split makes at most three parts, so the text given to type keeps its inner spaces:
        // "type et_name Ann Lee" gives p[2] = "Ann Lee". A missing argument throws
        // ArrayIndexOutOfBoundsException and a bad number throws NumberFormatException; both go to
        // the caller.
        String[] p = line.trim().split("\\s+", 3);
        switch (p[0]) {
            case "show": return show();
            case "click": return click(p[1]);
            case "item": return item(p[1], Integer.parseInt(p[2]));
            case "swipe": return swipe(p[1], Integer.parseInt(p[2]));
            case "pull": return pull(p[1]);
            case "end": return end(p[1]);
            case "type": return type(p[1], p.length > 2 ? p[2] : "");
            case "back": return back();
            // wait without a number settles for 1000 ms.
            case "wait": settle(p.length > 1 ? Long.parseLong(p[1]) : 1000); return "ok";
            // The payload is cut from the raw line after the four letters of push, so its own
            // spacing survives the split.
            case "push": return push(line.trim().substring(4).trim());
            default: return "unknown command: " + p[0]
                    + " (show, click ID, item LISTID POS, swipe LISTID POS, pull ID, end ID, type ID TEXT, back, wait [MS], push TEXT)";
        }
    }

    public String show() {
        StringBuilder out = new StringBuilder("screen: " + (current() == null ? "none" : current().getClass().getName()) + "\n");
        // Only a toast not printed before is reported. A toast with a custom view is printed from
        // the text of its views, and falls back to Robolectric's recorded text when those views
        // hold none.
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != mShownToast) {
            mShownToast = toast;
            StringBuilder text = new StringBuilder();
            if (toast.getView() != null) dump(toast.getView(), text);
            out.append("toast: ").append(text.length() > 0 ? text.toString().trim() : ShadowToast.getTextOfLatestToast()).append("\n");
        }
        // While a dialog shows, only its views are listed, matching what a tap can reach.
        Dialog dialog = topDialog();
        if (dialog != null) {
            out.append("dialog: ").append(dialog.getClass().getName()).append("\n");
            dump(dialog.getWindow().getDecorView(), out);
        } else if (current() != null) {
            dump(current().getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    public String click(String idName) {
        // Three tries in order: a view by id name, then a clickable view holding the text, then a
        // tab tag of the front activity's TabHost. Tabs are tried only when no dialog shows.
        View v = touchable(idName);
        if (v == null) v = clickableWithText(idName);
        if (v == null && topDialog() == null && current() != null && current().findViewById(android.R.id.tabhost) instanceof TabHost) {
            TabHost tabs = (TabHost) current().findViewById(android.R.id.tabhost);
            if (shadowOf(tabs).getSpecByTag(idName) != null) { // Robolectric's tab host draws no tab labels to tap
                tabs.setCurrentTabByTag(idName);
                settle(200);
                return "tab " + idName;
            }
        }
        if (v == null) return "no view " + idName;
        v.performClick();
        // Settling after the click lets any activity start, dialog or request that the click
        // caused take effect before the answer.
        settle(200);
        return "clicked " + idName;
    }

    public String item(String listIdName, int position) {
        View v = touchable(listIdName);
        if (!(v instanceof AdapterView)) return "no list " + listIdName;
        AdapterView<?> list = (AdapterView<?>) v;
        // Only rows on screen exist as children. Position 12 with first visible position 10 is
        // child 2, and a row scrolled off gives null.
        int first = list.getFirstVisiblePosition();
        View child = list.getChildAt(position - first);
        if (child == null) return "no row " + position + " of " + listIdName;
        // With no item listener on the list, the row view's own click listener is used instead.
        if (list.getOnItemClickListener() == null) child.performClick(); // the cell's own listener
        else list.performItemClick(child, position, list.getItemIdAtPosition(position));
        settle(200);
        return "item " + position + " of " + listIdName;
    }

    /** A finger moved right to left across row POS of a list, as a swipe that opens the row's menu. */
    public String swipe(String listIdName, int position) {
        View v = touchable(listIdName);
        if (!(v instanceof AbsListView)) return "no list " + listIdName;
        View row = ((AbsListView) v).getChildAt(position - ((AbsListView) v).getFirstVisiblePosition());
        if (row == null) return "no row " + position + " of " + listIdName;
        // The swipe runs along the row's vertical middle, from 10 px inside the list's right edge
        // to 10 px from its left edge.
        float y = row.getTop() + row.getHeight() / 2f;
        drag(v, v.getWidth() - 10, y, 10, y);
        return "swiped " + position + " of " + listIdName;
    }

    /** Fingers drawn down the list until its first row shows, then once more: a pull that refreshes it. */
    public String pull(String idName) {
        return scroll(idName, 1);
    }

    /** Fingers drawn up the list until its last row shows, then once more: the list loads more where it offers it. */
    public String end(String idName) {
        return scroll(idName, -1);
    }

    private String scroll(String idName, int down) {
        View v = touchable(idName);
        View list = v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v;
        if (!(list instanceof AbsListView)) return "no list " + idName;
        // down is 1 for pull and -1 for end. For a view 800 high, pull drags from 200 to 600 and
        // end drags from 600 to 200. The events go to the outer view v, so a pull-to-refresh
        // wrapper sees them as well as the list inside it.
        float x = v.getWidth() / 2f, from = v.getHeight() * (2 - down) / 4f, to = v.getHeight() * (2 + down) / 4f;
        // canScrollList(-down) asks whether the list can still move toward its first row (pull) or
        // its last row (end). Up to 50 drags bring it there, and the extra drag after the loop is
        // the one made at the edge.
        for (int i = 0; i < 50 && ((AbsListView) list).canScrollList(-down); i++) drag(v, x, from, x, to);
        drag(v, x, from, x, to);
        return (down > 0 ? "pulled " : "at the end of ") + idName;
    }

    /** A finger put down on the view, moved in steps and lifted. */
    private void drag(View v, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        // All events share the down time t, and the ten moves split the path evenly. For a swipe
        // from x 790 to 10, the fifth move lands at 790 + (10 - 790) * 5 / 10 = 400, at t + 50.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        // The tenth move is at t + 100. The 200 ms gap before this last move at the same point is
        // what leaves no speed at the lift.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, toX, toY, 0));   // rests: no fling
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, toX, toY, 0));
        settle(200);
    }

    /** Hands a payload to the push stand-in, as the push service would deliver it to the phone. */
    public String push(String payload) {
        PushManager.getInstance().sendPayload(RuntimeEnvironment.getApplication(), payload.getBytes(StandardCharsets.UTF_8));
        settle(200);
        return "pushed " + payload;
    }

    public String type(String idName, String text) {
        View v = touchable(idName);
        if (!(v instanceof TextView)) return "no text view " + idName;
        ((TextView) v).setText(text);
        settle(50);
        return "typed into " + idName;
    }

    public String back() {
        Dialog dialog = topDialog();
        // An open dialog takes back before the activity under it.
        if (dialog != null) dialog.onBackPressed();
        else if (current() != null) current().onBackPressed();
        settle(200);
        return "back";
    }

    /** Lets the main looper and the servers' answers run for about this many milliseconds. */
    public void settle(long millis) {
        // The loop is bounded by wall-clock time. Each round advances the main looper's clock by
        // 20 ms and sleeps 10 ms of real time, so threads outside the looper, such as the servers,
        // can answer between rounds.
        long end = System.currentTimeMillis() + millis;
        // A do-while, so even settle(0) runs one round.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            followActivities();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        // A last idle runs whatever is due at the current clock without advancing it, and
        // followActivities then picks up anything that started.
        shadowOf(Looper.getMainLooper()).idle();
        followActivities();
    }

    /** Lets the app run, for at most 20 s, until the screen of this simple class name is in front; fails the test if not. */
    public void waitScreen(String screen) {
        // 100 rounds of settle(200) give the 20 s bound. The assertion's message is the full
        // screen dump, so a failure shows where the app stopped.
        for (int i = 0; i < 100 && !screen.equals(screenName()); i++) settle(200);
        Assert.assertEquals(show(), screen, screenName());
    }

    /** Lets the app run, for at most 20 s, until the view of this id name is shown; fails the test if not. */
    public void waitView(String idName) {
        for (int i = 0; i < 100 && find(idName) == null; i++) settle(200);
        Assert.assertNotNull(show(), find(idName));
    }

    private String screenName() {
        return current() == null ? null : current().getClass().getSimpleName();
    }

    /** Finds a visible view by its id name, in the top dialog first; NAME#N picks the N-th. */
    public View find(String idName) {
        return find(idName, false);
    }

    /** A view a tap reaches: while a dialog shows, only the dialog's own, as a modal dialog takes every touch on a phone. */
    private View touchable(String idName) {
        return find(idName, true);
    }

    private View find(String idName, boolean touch) {
        int index = 0;
        int hash = idName.indexOf('#');
        // The check is hash > 0, so a name that begins with # is taken whole. list#2 picks the
        // third match in tree order. A non-number after # throws NumberFormatException.
        if (hash > 0) {
            index = Integer.parseInt(idName.substring(hash + 1));
            idName = idName.substring(0, hash);
        }
        List<View> found = new ArrayList<>();
        Dialog dialog = topDialog();
        if (dialog != null) collect(dialog.getWindow().getDecorView(), idName, found);
        // The front activity is searched only when the dialog has no match, and never for a touch
        // while a dialog shows. find can see through a dialog, but a tap cannot.
        if (found.isEmpty() && !(touch && dialog != null) && current() != null) collect(current().getWindow().getDecorView(), idName, found);
        // No match, or an index past the matches, gives null.
        return index < found.size() ? found.get(index) : null;
    }

    /** A view without an id name is clicked by its text: the nearest clickable view holding it. */
    private View clickableWithText(String text) {
        List<View> found = new ArrayList<>();
        Dialog dialog = topDialog();
        collectText(dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView(), text, found);
        for (View v : found) {
            // Walks from each matching text view up through its parents to the first one with a
            // click listener. The first match in tree order that has such an ancestor wins.
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) return p;
            }
        }
        return null;
    }

    private void collectText(View v, String text, List<View> found) {
        // A view that is not VISIBLE is skipped together with its whole subtree, in this walk and
        // in collect and dump.
        if (v.getVisibility() != View.VISIBLE) return;
        // Only the whole text matches. A label that holds more than the given text does not.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectText(g.getChildAt(i), text, found);
        }
    }

    private void collect(View v, String idName, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (idName.equals(idName(v))) found.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), idName, found);
        }
    }

    private void dump(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        String name = idName(v);
        // Views without an id name are listed as - when they show text, so that plain labels still
        // appear.
        if (name == null && v instanceof TextView && ((TextView) v).getText().length() > 0) name = "-";
        // android:content, the content frame found on every screen, is left out of the listing.
        if (name != null && !name.equals("android:content")) {
            out.append("  ").append(name).append(" ").append(v.getClass().getSimpleName());
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.append(" \"").append(((TextView) v).getText()).append("\"");
            }
            // items= is the adapter's count, which includes rows not on screen.
            if (v instanceof AbsListView) out.append(" items=").append(((AbsListView) v).getCount());
            out.append("\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), out);
        }
    }

    private static String idName(View v) {
        // The top byte of a resource id is its package: 0x7f for the app and 0x01 for the
        // framework. Ids of other packages or ids made at runtime give null, as does a lookup that
        // throws, so such views have no name.
        int pkg = v.getId() >>> 24;
        if (v.getId() == View.NO_ID || (pkg != 0x7f && pkg != 0x01)) return null;
        try {
            return (pkg == 0x01 ? "android:" : "") + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The dialog on top of the screen in front, which takes every touch; null when none shows. */
    public Dialog topDialog() {
        // Walks the dialogs Robolectric recorded as shown, newest first.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context c = shown.get(i).getContext();
            while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
            Activity owner = c instanceof Activity ? (Activity) c : null;
            if (owner != null && (owner.isFinishing() || owner.isDestroyed())) continue; // gone with its screen
            // The newest dialog still showing wins. Dismissed dialogs stay in the list and are
            // skipped here.
            if (shown.get(i).isShowing()) return shown.get(i);
        }
        return null;
    }

    /** Starts what the app started and closes what it finished, as the system would. */
    private void followActivities() {
        Application app = RuntimeEnvironment.getApplication();
        // Repeats until a pass changes nothing, since closing or starting one activity can lead
        // the next one to start or finish more.
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int i = mStack.size() - 1; i >= 0; i--) {
                Entry e = mStack.get(i);
                // Only one finished entry, the topmost, is handled per pass, because finish shifts
                // the indices of the stack.
                if (e.activity().isFinishing() || e.activity().isDestroyed()) {
                    finish(i);
                    changed = true;
                    break;
                }
            }
            // Each call consumes one recorded start, so every start is followed exactly once.
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(app).getNextStartedActivityForResult();
            if (next != null) {
                start(next.intent, next.requestCode);
                changed = true;
            }
        }
    }

    private void start(Intent intent, int requestCode) {
        // A permission request is answered here instead of being started as an activity. Every
        // named permission is granted, and the front activity gets a results array of zeros, each
        // one PERMISSION_GRANTED.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            // the system's permission dialog, answered as a player who allows them
            String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            System.out.println("[console] permissions allowed: " + String.join(", ", names));
            current().onRequestPermissionsResult(requestCode, names, new int[names.length]);
            return;
        }
        // Implicit intents are resolved through the package manager. An intent that no activity
        // handles is printed and dropped.
        if (intent.getComponent() == null) {
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (ri != null) intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
        }
        if (intent.getComponent() == null) {
            System.out.println("[console] not handled here: " + intent);
            return;
        }
        Class<? extends Activity> cls;
        try {
            // A component whose class cannot be loaded throws IllegalStateException.
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int flags = intent.getFlags();
        // CLEAR_TASK closes every entry before the push. CLEAR_TOP reuses the nearest entry of the
        // same class and closes those above it, while SINGLE_TOP reuses it only if it is on top. A
        // reused activity gets onNewIntent and setIntent, then restart and resume. One that
        // finishes in onNewIntent falls through to a fresh push.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!mStack.isEmpty()) close(mStack.size() - 1, false);
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            for (int i = mStack.size() - 1; i >= 0; i--) {
                if (mStack.get(i).activity().getClass() == cls
                        && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || i == mStack.size() - 1)) {
                    while (mStack.size() - 1 > i) close(mStack.size() - 1, false);
                    ActivityController<? extends Activity> c = mStack.get(i).controller;
                    c.newIntent(intent);
                    c.get().setIntent(intent);
                    if (c.get().isFinishing()) break;
                    c.restart().resume();
                    return;
                }
            }
        }
        push(cls, intent, requestCode);
    }

    private void push(Class<? extends Activity> cls, Intent intent, int requestCode) {
        Entry previous = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        // The order follows the system's. The old screen pauses, setup then creates, starts and
        // resumes the new one, and only after that does the old one stop. An old screen that is
        // already finishing is left for followActivities to close.
        if (previous != null && !previous.activity().isFinishing()) previous.controller.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        mStack.add(new Entry(c, requestCode));
        c.setup();
        if (previous != null && !previous.activity().isFinishing()) previous.controller.stop();
    }

    private void finish(int index) {
        Entry e = mStack.get(index);
        // The result is read before close destroys the activity. Only a finished top entry resumes
        // the one below it. With a requestCode of 0 or more, that screen first gets
        // onActivityResult, called through reflection because the method is protected.
        boolean top = index == mStack.size() - 1;
        ShadowActivity shadow = shadowOf(e.activity());
        int resultCode = shadow.getResultCode();
        Intent data = shadow.getResultIntent();
        close(index, true);
        if (top && !mStack.isEmpty()) {
            Entry now = mStack.get(mStack.size() - 1);
            if (e.requestCode >= 0) {
                try {
                    java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(now.activity(), e.requestCode, resultCode, data);
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex);
                }
            }
            // A screen that finished during onActivityResult is not resumed; the next pass of
            // followActivities closes it.
            if (!now.activity().isFinishing()) now.controller.restart().resume();
        }
    }

    private void close(int index, boolean finishing) {
        Entry e = mStack.remove(index);
        // An activity that is already destroyed is only dropped. One closed by the console rather
        // than by the app gets finish first, so isFinishing holds during its pause, stop and
        // destroy.
        if (!e.activity().isDestroyed()) {
            if (!finishing) e.activity().finish();
            e.controller.pause().stop().destroy();
        }
    }
}
