package com.lornenix.games.werewolf.activity.post;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lornenix.games.werewolf.activity.login.SignIn;
import com.lornenix.games.werewolf.activity.message.MessageActivity;
import com.lornenix.games.werewolf.console.AppTestRunner;
import com.lornenix.games.werewolf.console.Console;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Random;

import javax.imageio.ImageIO;

import standin.StandIns;

/** Community posts, comments, tips, messages and a player's card, signed in as a seed player (Alice). */
@RunWith(AppTestRunner.class)
public class PostsTest {

    @Test
    public void postWithAPictureIsRefusedEmptyThenSentAndShowsInTheTimeline() throws Exception {
        Console c = home();
        // The picture must be in the media store before the post screen opens, so the album screen
        // reached from the add cell lists it.
        insertPicture();
        c.launch(PostPostsActivity.class);
        // Submitting with neither text nor picture must be refused; the refusal appears as a
        // dialog message, which back then closes.
        c.exec("click tv_title_right_text");
        assertEquals("内容不能为空", text(c, "android:message"));
        c.exec("back");

        c.exec("item gv_post_figure 0");            // the add cell opens the albums
        c.waitView("tv_album_name");                // built from the media store in the background
        c.exec("item lv_album_list 0");
        c.exec("click iv_item_selected#0");
        c.exec("click tv_title_right_text");
        c.waitScreen("PostPostsActivity");
        // Two grid items means the one picked picture plus the add cell.
        assertTrue(c.show(), c.show().contains("gv_post_figure InnerGridView items=2"));
        c.exec("type et_post_content Night one, checked by the seer");
        c.exec("click tv_title_right_text");
        c.waitScreen("HomePageActivity");
        // The toast is read only after returning home, since it is raised when the send completes.
        assertEquals("发表成功", toast());

        c.exec("click iv_community_entrance");
        c.waitView("tv_post_content");
        assertTrue(c.show(), c.show().contains("\"Night one, checked by the seer\""));
        // A post with exactly one picture is expected to use the single-figure view rather than a
        // grid.
        assertNotNull(c.show(), c.find("iv_single_figure"));
    }

    @Test
    public void postIsOpenedCommentedRepliedThumbedAndTipped() throws Exception {
        String peer = peer();
        // Dave's post and first comment exist before Alice signs in, so they are already in the
        // timeline when it first loads.
        long postId = call(peer, "POST", "/api/community/posts", "content=" + enc("Peer's question")).getLong("postId");
        call(peer, "POST", "/api/community/comment", "postId=" + postId + "&content=" + enc("First floor"));
        Console c = home();
        c.exec("click iv_game_center_entrance");           // its remind answer allows replies
        c.exec("wait 1000");
        c.exec("click iv_community_entrance");
        c.waitView("tv_post_content");
        c.exec("click tv_post_content");                    // the newest post: the peer's
        c.waitView("tv_reply_content");
        assertTrue(c.show(), c.show().contains("tv_reply_content BaseEmojiTextView \"First floor\""));

        c.exec("click tv_floor_lighten");
        c.exec("wait 2500");                                // the thumb's notice closes itself
        // The count reads 1 because Dave's floor had no thumbs before this click.
        assertTrue(c.show(), c.show().contains("tv_floor_lighten BaseTextView \"1\""));

        c.exec("click tv_reply_quote");                     // a reply quoting floor 1
        c.waitScreen("ReplyPostActivity");
        // The quote names floor 1 and its author, Dave, whose nickname peer() set.
        assertTrue(c.show(), c.show().contains("\"引用1楼 Dave\""));
        c.exec("type et_post_content Agreed");
        c.exec("click tv_title_right_text");
        c.waitScreen("PostDetailActivity");
        c.exec("click ll_post_reply");                      // a comment on the post
        c.waitScreen("ReplyPostActivity");
        c.exec("type et_post_content Count me in");
        c.exec("click tv_title_right_text");
        c.waitScreen("PostDetailActivity");
        // Three comments: Dave's first floor, Alice's quoting reply and her comment on the post.
        assertEquals("3", text(c, "tv_post_comment"));

        c.exec("click ll_tips_button");
        c.waitScreen("AddTipsActivity");
        c.exec("type et_post_content Well played");
        c.exec("click tv_title_right_text");
        c.waitScreen("PostDetailActivity");
        assertEquals("打赏成功", toast());
        assertEquals("1/1", text(c, "tv_tips_count_num"));
    }

    @Test
    public void peersCommentShowsInTheAuthorsMessages() throws Exception {
        // Post 1 is taken to be Alice's seed post, whose text the assertion below expects as the
        // quoted post.
        call(peer(), "POST", "/api/community/comment", "postId=1&content=" + enc("Me too, twice"));
        Console c = home();
        c.launch(MessageActivity.class);
        c.waitView("tv_reply_content");
        String screen = c.show();
        assertTrue(screen, screen.contains("tv_reply_content BaseEmojiTextView \"Me too, twice\""));
        assertTrue(screen, screen.contains("tv_landlord_post_content BaseEmojiTextView \"Who else got checked by the seer on night one?\""));
        // Robolectric's TabHost keeps the tabs' indicators unclickable: the tab is picked as a tap would
        ((TabHost) c.current().findViewById(android.R.id.tabhost)).setCurrentTab(2);   // my posts
        c.waitView("tv_posts_content");
        assertTrue(c.show(), c.show().contains("\"Who else got checked by the seer on night one?\""));
    }

    @Test
    public void playersCardOpensAndThePlayerIsReportedAndBlacklisted() throws Exception {
        // A fresh post by Dave becomes the newest, so the first tv_post_content on the timeline
        // opens it.
        call(peer(), "POST", "/api/community/posts", "content=" + enc("Report me"));
        Console c = home();
        c.exec("click iv_community_entrance");
        c.waitView("tv_post_content");
        c.exec("click tv_post_content");
        c.waitView("iv_avatar");
        c.exec("click iv_avatar");
        c.waitScreen("PersonalInfoActivity");
        String card = c.show();
        assertTrue(card, card.contains("tv_user_nickname BaseEmojiTextView \"Dave\""));
        // Dave was just created, so his card shows zero games and the lowest rank.
        assertTrue(card, card.contains("tv_game_count BaseTextView \"0局\""));
        assertTrue(card, card.contains("tv_game_dan BaseTextView \"段位：Bronze\""));

        c.exec("click btv_personalinfo_more");
        c.exec("click ll_personalinfo_more_report");
        // Two report reasons are ticked before submitting.
        c.exec("click ll_spam");
        c.exec("click ll_abuse");
        c.exec("click tv_submit");
        c.waitScreen("PostDetailActivity");
        assertEquals("举报成功", toast());

        c.exec("click iv_avatar");
        c.waitScreen("PersonalInfoActivity");
        c.exec("click btv_personalinfo_more");
        c.exec("click ll_personalinfo_more_blacklist");
        // Blacklisting asks for confirmation first; android:button1 is the dialog's positive
        // button.
        assertTrue(text(c, "android:message").startsWith("加入黑名单后"));
        c.exec("click android:button1");
        // Gives the blacklist request time to finish before its toast is read.
        c.exec("wait 500");
        assertEquals("已加入黑名单", toast());
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in as the app does with the seed phone of Alice and waits on the home screen. */
    private static Console home() {
        // A phone number that already has a profile goes straight to the home screen; the wait
        // lets that screen's first loads finish.
        Console c = SignIn.home("13800000001");
        c.exec("wait 1000");
        return c;
    }

    /** The text of a view, in the top dialog or else the screen (a loading dialog of a closed screen may still be listed). */
    private static String text(Console c, String id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) c.find(id)).getText().toString();
    }

    private static String toast() {
        // Gives "" when no toast has been shown, so assertEquals reports the mismatch instead of
        // failing on null.
        return ShadowToast.getLatestToast() == null ? "" : texts(ShadowToast.getLatestToast().getView());
    }

    private static String texts(View v) {
        // A toast with a custom layout has its text spread over child views; this returns a
        // TextView's text directly.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder out = new StringBuilder();
        // Otherwise the children's texts are joined depth-first; the instanceof test in the loop
        // condition makes any other view give "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /** One picture in the device's media store (the console registered it), for the album screens. */
    private static void insertPicture() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File file = new File(System.getProperty("java.io.tmpdir"), "werewolf-posts/Camera/IMG_post.png");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "png", file);
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Another player, Dave, signed in over the stand-in's HTTP paths; answers his token. */
    private static String peer() throws Exception {
        // nextInt(90000000) plus 10000000 is always eight digits, so the phone is 11 digits
        // starting with 1, e.g. 2345 gives "13910002345". A new random number usually makes a new
        // player on each call.
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        call(null, "POST", "/api/login/telephone/captcha", "telephone=" + phone);
        String token = call(null, "PUT", "/api/login/telephone", "telephone=" + phone + "&captcha=" + StandIns.api.captchaFor(phone))
                .getString("authorizeToken");
        // The nickname Dave is what the quote, card and report checks later look for.
        call(token, "PUT", "/api/me", "nickname=Dave&gender=1");
        return token;
    }

    private static JSONObject call(String token, String method, String path, String params) throws Exception {
        // Parameters always go on the query string, even for POST and PUT, so no request body is
        // written.
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("werewolf.devServer") + path + "?" + params).openConnection();
        http.setRequestMethod(method);
        // The token travels Base64-encoded in the authorize-token header; a null token sends no
        // header, for the open login paths.
        if (token != null) http.setRequestProperty("authorize-token", Base64.getEncoder().encodeToString(token.getBytes(UTF_8)));
        // HttpURLConnection throws an IOException here for an HTTP error status, so only a 200
        // answer reaches the JSON parse.
        JSONObject answer = new JSONObject(new String(http.getInputStream().readAllBytes(), UTF_8));
        // The whole answer is the failure message, so a refused call shows its error text.
        assertEquals(answer.toString(), 0, answer.getInt("errno"));
        return answer.getJSONObject("data");
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
