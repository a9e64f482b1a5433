/*
 * Drives the photo picker screen by screen through the Console test driver. setUp fills the media
 * store with three PNG pictures in one folder. openAlbums starts a bare caller activity, asks
 * PhotoJumpUtils for the album list with a limit, opens the only album and checks that its grid
 * holds three pictures. Each test then clicks selection marks, thumbnails and title buttons and
 * reads the counters from the rendered screen text. The first test also checks that the picked
 * picture comes back in the result intents of both the album detail and the album list.
 */
package com.lornenix.games.werewolf.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.lornenix.games.werewolf.activity.photo.AlbumDetailActivity;
import com.lornenix.games.werewolf.activity.photo.AlbumListActivity;
import com.lornenix.games.werewolf.activity.photo.PhotoPreviewActivity;
import com.lornenix.games.werewolf.console.AppTestRunner;
import com.lornenix.games.werewolf.console.Console;
import com.lornenix.games.werewolf.info.photo.PhotoInfo;
import com.lornenix.games.werewolf.tools.photo.PhotoJumpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/** Pictures of the device's media store listed, picked and previewed, up to the caller's limit. */
@RunWith(AppTestRunner.class)
public class PhotoPickTest {

    /**
     * Set by openAlbums so that a test can read the album list's result after the detail screen is
     * done.
     */
    private Activity mAlbumList;

    /** Three pictures in one album of the device, inserted into its media store. */
    static void insertPictures() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registers MediaProvider under MediaStore.AUTHORITY, so resolver calls on image URIs
        // reach its in-memory table.
        Robolectric.buildContentProvider(MediaProvider.class).create(info);
        // All three files share the parent folder Camera, from which the provider derives one
        // bucket: hence items=1 in the album list and titles such as Camera(2/3).
        File dir = new File(System.getProperty("java.io.tmpdir"), "werewolf-pictures/Camera");
        dir.mkdirs();
        for (int i = 0; i < 3; i++) {
            File file = new File(dir, "IMG_" + i + ".png");
            ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "png", file);
            ContentValues values = new ContentValues();
            values.put("_data", file.getPath());
            // Taken times of 0, 1000 and 2000 ms give each row its own date; without this key the
            // provider would fill in the file's modified time.
            values.put("datetaken", 1000L * i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /** A caller screen asks for up to max pictures, as the post screen does. */
    private Console openAlbums(int max) {
        Console console = new Console().launch(Activity.class);
        new PhotoJumpUtils(console.current()).openAlbumList(max, false);
        console.exec("wait 500");
        assertTrue(console.current() instanceof AlbumListActivity);
        mAlbumList = console.current();
        // The screen dump is the failure message, so a failed check shows what was on screen.
        assertTrue(console.show(), console.show().contains("lv_album_list BaseListView items=1"));
        console.exec("item lv_album_list 0");
        console.exec("wait 500");
        assertTrue(console.current() instanceof AlbumDetailActivity);
        assertTrue(console.show(), console.show().contains("gv_album_detail GridView items=3"));
        return console;
    }

    @Before
    public void setUp() throws Exception {
        insertPictures();
    }

    @Test
    public void picturesAreListedPickedAndPreviewed() {
        Console console = openAlbums(3);
        console.exec("click iv_item_selected#0");
        console.exec("click iv_item_selected#1");
        assertTrue(console.show().contains("\"Camera(2/3)\""));

        console.exec("click iv_photo_thumbnail#0");
        assertTrue(console.current() instanceof PhotoPreviewActivity);
        // The preview's counter starts from the two picked pictures and drops to 1 after the title
        // button unpicks the one shown.
        assertTrue(console.show().contains("\"2/9\""));
        console.exec("click iv_title_right_img");   // unpick the picture shown
        assertTrue(console.show().contains("\"1/9\""));
        console.exec("back");
        assertTrue(console.current() instanceof AlbumDetailActivity);
        // Going back carries the unpick to the grid, whose title now counts one of three.
        assertTrue(console.show(), console.show().contains("\"Camera(1/3)\""));

        Activity detail = console.current();
        console.exec("click tv_title_right_text");   // done
        // Done finishes the detail screen with its result: RESULT_OK and the picked list under
        // selected_photos.
        ArrayList<PhotoInfo> picked = shadowOf(detail).getResultIntent().getParcelableArrayListExtra("selected_photos");
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).getPhotoPath().endsWith(".png"));
        // The same path is in the album list's result, so the pick is passed on through both
        // screens.
        assertEquals(picked.get(0).getPhotoPath(), ((PhotoInfo) shadowOf(mAlbumList).getResultIntent()
                .getParcelableArrayListExtra("selected_photos").get(0)).getPhotoPath());
    }

    @Test
    public void unpickingEveryPictureInThePreviewLeavesNonePicked() {
        Console console = openAlbums(3);
        console.exec("click iv_item_selected#0");
        console.exec("click iv_photo_thumbnail#0");
        console.exec("click iv_title_right_img");   // unpick the only picked picture
        assertTrue(console.show().contains("\"0/9\""));
        console.exec("back");
        assertTrue(console.show(), console.show().contains("\"Camera(0/3)\""));
        // Unpicking in the preview also clears the first item's mark back on the grid, not just
        // the count.
        assertFalse(console.find("iv_item_selected#0").isSelected());
    }

    @Test
    public void pickingPastTheLimitIsRefused() {
        Console console = openAlbums(2);
        console.exec("click iv_item_selected#0");
        console.exec("click iv_item_selected#1");
        // With a limit of two the third pick is refused: the count stays 2/2 and the third mark
        // stays unselected.
        console.exec("click iv_item_selected#2");
        assertTrue(console.show().contains("\"Camera(2/2)\""));
        assertFalse(console.find("iv_item_selected#2").isSelected());
    }
}
