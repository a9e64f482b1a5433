/*
 * Checks under Robolectric that the app's built resources match its R class. A layout inflates, an
 * id inside it resolves to an ImageView, the layout id maps back to its entry name, and a string
 * id agrees between the app's R and the library's com.lornenix.R.
 */
package com.lornenix.games.werewolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource apk that aapt builds carries the ids that the hand-written R gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void layoutInflatesWithPinnedIds() {
        Application app = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(app).inflate(R.layout.activity_login, null);
        assertTrue(root.findViewById(R.id.iv_qq_login) instanceof ImageView);
        assertEquals("activity_login", app.getResources().getResourceEntryName(R.layout.activity_login));
        assertEquals(com.lornenix.R.string.app_name, R.string.app_name);
    }
}
