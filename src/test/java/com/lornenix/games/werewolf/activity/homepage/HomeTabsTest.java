/*
 * Checks each home tab's content and entries by signing in and driving HomePageActivity through a
 * console. On the home tab it checks the quick game text, the banner and the empty room list. On
 * the game center it checks the statistics and the daily check-in, and on the community tab the
 * timeline's paging and pull refresh. On the shop it checks products, roles, the balance and the
 * charge dialog. opens taps a view and reads the next started intent from the application shadow,
 * so it checks only which activity would start. Expected values come from the seed, such as 7 wins
 * in 12 games shown as 58.3%.
 */
package com.lornenix.games.werewolf.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenix.games.werewolf.activity.friend.Peer;
import com.lornenix.games.werewolf.activity.login.SignIn;
import com.lornenix.games.werewolf.console.AppTestRunner;
import com.lornenix.games.werewolf.console.Console;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The home screen's four tabs, reached by signing in with a player of the stand-in's seed. */
@RunWith(AppTestRunner.class)
public class HomeTabsTest {

    private static Console home() {
        Console c = SignIn.home("13800000001");
        // Gives the socket sign-in and the home tab's first loads time before any check.
        c.exec("wait 1000");
        return c;
    }

    /**
     * Taps the entry and checks the screen it starts. The intent is taken here, so the console does
     * not follow it: this test checks only which screen is started.
     */
    private static void opens(Console c, String id, String screen) {
        c.waitView(id);
        c.find(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the
        // activity this click started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(id, next);
        // Only the simple class name is compared: the regex drops everything up to the last dot,
        // so a full class name ending in .GameRoomListActivity becomes GameRoomListActivity.
        assertEquals(id, screen, next.getComponent().getClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void homeTabShowsTheCenterTextsAndOpensItsEntries() {
        Console c = home();
        // c.show() lists each view as its id, its class and its quoted text, which is the form
        // these contains checks match.
        assertTrue(c.show(), c.show().contains("btv_homepage_quickgame BaseTextView \"Quick game\""));
        assertTrue(c.show(), c.show().contains("bv_homepage_bannerview"));
        c.exec("click iv_homepage_room_refresh");   // the game server has no open room
        c.waitView("btv_homepage_emptylist_createroom");
        opens(c, "ll_homepage_button_joinroom", "GameJoinRoomActivity");
        opens(c, "btv_homepage_roomlist_more", "GameRoomListActivity");
    }

    @Test
    public void gameCenterShowsStatsAndOpensItsEntries() {
        Console c = home();
        c.exec("click iv_game_center_entrance");
        c.waitView("tv_games_number");
        String screen = c.show();
        assertTrue(screen, screen.contains("tv_games_number BaseTextView \"12\""));
        assertTrue(screen, screen.contains("tv_victory_times BaseTextView \"7\""));
        // 7 wins out of 12 games is 0.5833, shown to one decimal place as 58.3%.
        assertTrue(screen, screen.contains("tv_winning_rate BaseTextView \"58.3%\""));
        assertTrue(screen, screen.contains("tv_game_dan BaseTextView \"Silver\""));
        opens(c, "rel_game_ranking", "GameRankActivity");
        opens(c, "rel_last_game", "GameRecordActivity");
        opens(c, "rel_game_manual", "GameManualActivity");
        opens(c, "rel_game_roles", "UserRolesActivity");
        opens(c, "rel_shop", "ShopActivity");
    }

    @Test
    public void checkInWorksOnceAndIsRefusedTheSecondTime() {
        Console c = home();
        c.exec("click iv_game_center_entrance");
        c.waitView("iv_gc_sign_view");
        c.exec("click iv_gc_sign_view");
        c.waitView("csb_daily_checkin_confirm");
        assertTrue(c.show(), c.show().contains("gv_daily_checkin InnerGridView items=7"));
        // No day is checked before the first check-in.
        assertTrue(c.find("rl_daily_checkin_item_checked") == null);
        c.exec("click csb_daily_checkin_confirm");
        c.waitView("rl_daily_checkin_item_checked");

        c.exec("back");
        c.exec("click iv_gc_sign_view");
        c.waitView("csb_daily_checkin_confirm");
        // On reopening, the day checked the first time is still checked.
        assertNotNull(c.show(), c.find("rl_daily_checkin_item_checked"));
        c.exec("click csb_daily_checkin_confirm");
        c.exec("wait 1000");
        // The second confirm is refused with a toast, whose text toast reads.
        assertEquals("already signed in today", toast());
    }

    @Test
    public void communityTimelineLoadsMorePullsAgainAndOpensAPost() throws Exception {
        Console c = home();
        Peer poster = new Peer("Poster");
        for (int i = 1; i <= 10; i++) poster.call("POST", "/api/community/posts", "content=post+" + i);   // a page of newer posts
        c.exec("click iv_community_entrance");
        c.waitView("tv_post_content");
        assertTrue(c.show(), c.show().contains("tv_banner_text BaseEmojiTextView \"Welcome to the village\""));
        ListView rows = ((PullToRefreshListView) c.find("lv_community")).getRefreshableView();
        // The row count after the first load; scrolling to the end must add exactly two older
        // posts.
        int page = rows.getCount();

        c.exec("end lv_community");         // the scroll to the end loads the seed's older posts
        // Polls up to 25 times at 200 ms each, about five seconds, and stops as soon as the count
        // changes.
        for (int i = 0; i < 25 && rows.getCount() == page; i++) c.exec("wait 200");
        assertEquals(page + 2, rows.getCount());
        poster.call("POST", "/api/community/posts", "content=written+after+opening");
        c.exec("pull lv_community");        // the pull from the top loads the timeline again
        // Same five-second poll, ending once the post written after opening appears.
        for (int i = 0; i < 25 && !c.show().contains("written after opening"); i++) c.exec("wait 200");
        assertTrue(c.show(), c.show().contains("written after opening"));

        opens(c, "tv_post_content", "PostDetailActivity");
    }

    @Test
    public void shopListsProductsAndRolesAndOpensThem() {
        Console c = home();
        c.exec("click iv_shop_entrance");
        c.waitView("tv_store_item_name");
        assertTrue(c.show(), c.show().contains("tv_store_item_name TextView \"Speaker\""));
        // Taps the grid's first cell.
        c.exec("item gv_shop 0");
        c.waitScreen("BuyProductActivity");
        c.exec("back");
        c.waitScreen("HomePageActivity");
        c.exec("click rel_shop_role_entrance");
        c.waitView("tv_role_name");
        assertTrue(c.show(), c.show().contains("tv_role_name BaseTextView \"Villager\""));
        c.exec("item gv_shop 0");         // the role box opens once the role's detail is in
        c.waitScreen("RoleBoxActivity");
    }

    @Test
    public void shopTabShowsTheBalanceAndItsChargeEntry() {
        Console c = home();
        c.exec("click iv_shop_entrance");
        c.waitView("tv_store_item_name");
        // 120 is the seeded diamond balance.
        assertTrue(c.show(), c.show().contains("tv_shop_current_num TextView \"120\""));
        c.exec("click ll_shop_docharge");
        c.waitView("lv_charge_product_list");                          // the pay packs
        c.exec("back");
        c.exec("item gv_shop 1");                                      // the avatar frame, 50 diamonds
        c.waitScreen("BuyProductActivity");
        c.exec("click btv_product_buy");
        c.waitView("button_custom");
        c.exec("click 确定");
        c.exec("back");
        c.waitScreen("HomePageActivity");
        c.exec("wait 1000");
        // The 50-diamond purchase leaves 120 - 50 = 70. HomePageActivity's onNotify writes that
        // value into the shop tab's view when the diamond-change event arrives.
        assertTrue(c.show(), c.show().contains("tv_shop_current_num TextView \"70\""));
    }

    /**
     * Returns an empty string when no toast was shown, so the equality check fails with a readable
     * value.
     */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : texts(toast.getView());
    }

    private static String texts(View v) {
        // Unlike FriendsTest's version, adds no separator, so a toast's text compares as written.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * The empty room state appears without tapping refresh, because HomePageActivity sends the
     * room list request itself once the socket enters the world.
     */
    @Test
    public void homeTabLoadsTheRoomPreviewByItself() {
        Console c = home();
        c.waitView("btv_homepage_emptylist_createroom");   // no tap on refresh: the game server has no open room
    }
}
