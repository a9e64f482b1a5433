/*
 * Checks, under Robolectric, that the manifest's Application sets its static context and HTTP
 * client on start, that onInitializationAfterPermission does its work only once, and that Task
 * moves work from a background worker to the main thread. The test posts a task whose handler
 * posts a second task to the UI. It then runs the initialisation twice and pumps the main looper
 * until both handlers have recorded the threads they ran on.
 */
package com.lornenix.games.werewolf.application.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lornenix.games.werewolf.common.location.LocationDataInfo;
import com.lornenix.games.werewolf.common.location.LocationManager;
import com.lornenix.games.werewolf.tools.task.ITaskHandler;
import com.lornenix.games.werewolf.tools.task.Task;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The Application named in the manifest starts, then its initialisation after permission runs. */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void applicationFromManifestInitializes() throws Exception {
        // The cast holds only because the manifest names BaseApplication, or a subclass of it, as
        // the Application.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.appContext);
        assertNotNull(BaseApplication.appHttpClient);

        // work goes to the task queue's worker and its result comes back on the main thread
        final List<Thread> threads = new ArrayList<Thread>();
        // The outer handler records the worker's thread and then posts the inner task. The inner
        // handler records the thread it runs on, which the last asserts expect to be the main
        // looper's.
        new Task(1, new ITaskHandler() {
            @Override
            public void handler(Task task, int msg, Object[] args) {
                threads.add(Thread.currentThread());
                new Task(2, new ITaskHandler() {
                    @Override
                    public void handler(Task task, int msg, Object[] args) {
                        threads.add(Thread.currentThread());
                    }
                }).postToUI();
            }
        }).postToBackground();

        // The first call answers true and the second false, so the initialisation runs once per
        // Application.
        assertTrue(app.onInitializationAfterPermission());
        assertFalse(app.onInitializationAfterPermission());
        // Up to 50 rounds of 20 ms, about a second. The sleep gives the worker time to run, and
        // idle() drains the main looper, which is the only place the inner handler runs. The loop
        // stops as soon as both threads are recorded.
        for (int i = 0; i < 50 && threads.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ImageLoader.getInstance().isInited());
        LocationDataInfo location = LocationManager.getInstance().get();
        assertEquals(31.2304, location.getLatitude(), 1e-6);
        assertEquals(Looper.getMainLooper().getThread(), threads.get(1));
        // This compares identity: the outer handler must not have run on the main thread.
        assertFalse(threads.get(0) == threads.get(1));
    }
}
