/*
 * Signs a fresh phone number in through the SignIn helpers, fills the new player's profile screen
 * and checks that the home screen opens with each of its tabs. Before signing in, it checks that
 * the start screen unpacked the resource pack. It also puts one picture in the media store, so the
 * avatar step later finds an album. After submitting, it checks the saved profile in UserBaseInfo
 * against what was typed and picked. It then clicks each home tab entrance in turn and checks
 * which fragment is shown.
 */
package com.lornenix.games.werewolf.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;

import com.lornenix.games.werewolf.activity.homepage.CommunityFragment;
import com.lornenix.games.werewolf.activity.homepage.GameCenterFragment;
import com.lornenix.games.werewolf.activity.homepage.HomePageActivity;
import com.lornenix.games.werewolf.activity.homepage.HomepageFragment;
import com.lornenix.games.werewolf.activity.homepage.ShopFragment;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.config.FilesDirConfig;
import com.lornenix.games.werewolf.console.AppTestRunner;
import com.lornenix.games.werewolf.console.Console;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** A new phone signs in with the stand-in's captcha, fills the profile, and the home opens. */
@RunWith(AppTestRunner.class)
public class NewPlayerTest {

    /** One picture on the device, in its media store, for the avatar. */
    private static void insertPicture() throws Exception {
        // Marks external storage as mounted, so code that checks the storage state before reading
        // pictures finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The picture goes under the JVM temp directory in a Camera folder; the parent folders are
        // made on the next line because ImageIO.write does not create them.
        File file = new File(System.getProperty("java.io.tmpdir"), "werewolf-signin/Camera/IMG_1.png");
        file.getParentFile().mkdirs();
        // A real 300x400 PNG is written, so the file can be decoded like an actual photo.
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "png", file);
        ContentValues values = new ContentValues();
        // "_data" is the media store column holding a file's path, which ties the new image row to
        // the file just written.
        values.put("_data", file.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void signsInFillsProfileAndOpensHomeWithItsTabs() throws Exception {
        Console console = SignIn.start();
        // the start screen fetched the resource pack the API names and unpacked it
        assertTrue(new File(FilesDirConfig.getGameResourcesDir(), "sound/audioDuring").isFile());
        // This must run before the profile screen's album is opened, or the album list has no
        // entry to pick.
        insertPicture();
        // A phone number with no profile yet is expected to land on PerfectInfoActivity rather
        // than the home screen.
        SignIn.signIn(console, "13912340001", PerfectInfoActivity.class);

        console.exec("type et_nickname_input Wolfie");
        console.exec("click rel_gender_drop_box");
        // Picking "女" is what later makes UserBaseInfo.getGender() equal 1.
        console.exec("click 女");
        console.exec("click rel_age_drop_box");
        console.exec("click tv_select");   // the picker opens on 2000-01-01
        console.exec("click iv_avatar");
        console.exec("click 从相册选择");
        // Gives the album list time to be built before its first row is opened.
        console.exec("wait 500");
        console.exec("item lv_album_list 0");
        console.exec("click iv_photo_thumbnail#0");   // a single pick: the tap takes it
        console.exec("click tv_choose");   // trimmed
        console.exec("wait 1000");
        console.exec("click tv_title_right_text");   // submit
        // Blocks until HomePageActivity is on top; the assertions below would otherwise read state
        // from before the submit.
        SignIn.waitFor(console, HomePageActivity.class);

        assertTrue(console.show(), console.current() instanceof HomePageActivity);
        assertEquals("Wolfie", UserBaseInfo.getNickname());
        assertEquals(1, UserBaseInfo.getGender());
        assertEquals("2000-01-01", UserBaseInfo.getBirthday());
        // The avatar must come back as a URL, which shows the picked picture was uploaded rather
        // than kept as a local path.
        assertTrue(UserBaseInfo.getAvatarOriginal(), UserBaseInfo.getAvatarOriginal().startsWith("http"));

        assertTrue(SignIn.shownTab(console) instanceof HomepageFragment);
        // The two arrays are paired by index: clicking tabs[i] must show fragments[i], and iv_logo
        // comes last to return to the home fragment after the other three.
        String[] tabs = {"iv_game_center_entrance", "iv_community_entrance", "iv_shop_entrance", "iv_logo"};
        Class<?>[] fragments = {GameCenterFragment.class, CommunityFragment.class, ShopFragment.class, HomepageFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            console.exec("click " + tabs[i]);
            assertTrue(tabs[i], fragments[i].isInstance(SignIn.shownTab(console)));
        }
    }
}
