/*
 * Drives the game center's sub-screens end to end through the Console. open signs in from scratch,
 * taps the center entrance and then one entry, and returns only once both the expected activity
 * and a view showing loaded data are present. Tests then check substrings of the Console.show dump
 * through shows, or the joined labels of a view subtree through texts. Because each test resets
 * the token first, no test depends on another test's sign-in.
 */
package com.lornenix.games.werewolf.activity.game.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lornenix.games.werewolf.activity.login.SignIn;
import com.lornenix.games.werewolf.common.user.UserToken;
import com.lornenix.games.werewolf.console.AppTestRunner;
import com.lornenix.games.werewolf.console.Console;

import org.junit.Test;
import org.junit.runner.RunWith;


/** The game center's screens, opened from its tab after signing in with a player of the seed. */
@RunWith(AppTestRunner.class)
public class GameCenterScreensTest {

    /** Signs in from the launcher, opens the game center tab, then the entry and its screen. */
    private static Console open(String phone, String entry, String screen, String view) {
        // Clears the stored token so SignIn.home goes through a full sign-in for this phone
        // instead of carrying on with the previous test's player.
        UserToken.reset();
        Console c = SignIn.home(phone);
        c.exec("click iv_game_center_entrance");
        c.waitView(entry);
        c.exec("click " + entry);
        c.waitScreen(screen);
        // Waiting for the activity alone is not enough, because its lists fill later; this view
        // appears only once the screen's data has arrived.
        c.waitView(view);
        return c;
    }

    /**
     * Takes one snapshot and checks every line against it as a plain substring; a failure message
     * carries the whole dump.
     */
    private static void shows(Console c, String... lines) {
        String screen = c.show();
        for (String line : lines) assertTrue(line + "\n" + screen, screen.contains(line));
    }

    private static String texts(View v) {
        // A TextView adds its text plus a '|' separator, and an empty one adds nothing, so two
        // seats give "1号 Seer|2号 Werewolf|". A view that is neither a TextView nor a ViewGroup
        // gives "" because the loop condition fails at once.
        if (v instanceof TextView) return ((TextView) v).getText().length() == 0 ? "" : ((TextView) v).getText() + "|";
        StringBuilder out = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void rankAndRecordShowThePlayersGames() {
        Console c = open("13800000001", "rel_game_ranking", "GameRankActivity", "tv_nickname");
        shows(c, "lv_user_rank BaseListView items=3", "tv_nickname BaseTextView \"Bob\"", "tv_nickname BaseTextView \"Carol\"");
        // Returns to the game center so its last-game entry can be tapped from there.
        c.exec("back");
        c.exec("click rel_last_game");
        c.waitScreen("GameRecordActivity");
        c.waitView("tv_game_result");
        shows(c, "tv_games_number BaseTextView \"12\"", "tv_winning_rate BaseTextView \"58.3%\"",
                "tv_game_result BaseTextView \"胜利\"", "tv_game_length BaseTextView \"15分钟\"");
        c.exec("click iv_item_enter");   // the game's detail: winner and each seat's role
        shows(c, "tv_winning_camp BaseTextView \"Villagers\"");
        // Walks the container that holds the winning camp, so the seat labels beside it are
        // collected in screen order.
        String seats = texts((View) c.find("tv_winning_camp").getParent());
        assertTrue(seats, seats.contains("1号 Seer|2号 Werewolf|"));
    }

    @Test
    public void aPlayerWithoutGamesSeesTheEmptyRecord() {
        Console c = open("13800000002", "rel_last_game", "GameRecordActivity", "tv_empty_view");
        shows(c, "tv_empty_view BaseTextView \"还没有游戏记录\"");
        // For a player with no games, the top stats block must not be built at all; the dump is
        // the failure message.
        assertNull(c.show(), c.find("ll_game_record_top"));
    }

    @Test
    public void manualShowsRulesFlowVictoryAndTerms() {
        Console c = open("13800000001", "rel_game_manual", "GameManualActivity", "tv_game_background");
        c.exec("wait 200");
        shows(c, "btv_game_manual_gamemodule_1 BaseTextView \"6人局\"",
                "btv_game_manual_victory_conditions BaseTextView \"胜利条件：Kill all villagers or all gods\"",
                "lv_victory_conditions BaseListView items=2", "tv_game_flow_content BaseTextView \"Night and day alternate.\"",
                "tv_item_title BaseTextView \"· Speeches\"",
                "tv_rule_children BaseTextView \"· The player with most votes is out.\"");
        // texts joins labels with '|', so an exact comparison checks both the order and the number
        // of flow steps.
        assertEquals("Wolves kill|Seer checks|", texts(c.find("ll_flow_night")));
        assertEquals("Speeches|Vote|", texts(c.find("ll_flow_day")));
        // Robolectric's TabHost keeps the indicators out of a TabWidget, so the tab is chosen as its click would
        ((TabHost) c.current().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        c.waitView("tv_char_name");
        shows(c, "lv_term_list BaseListView items=3", "tv_item_group BaseTextView \"B\"", "tv_char_name BaseTextView \"Bite\"");
    }

    @Test
    public void rolesShowWinRatesAndOpenTheRoleBox() {
        Console c = open("13800000001", "rel_game_roles", "UserRolesActivity", "tv_role_name");
        shows(c, "gv_game_roles GridView items=8", "tv_role_name BaseTextView \"Seer\"", "\"胜率60.0%\"", "\"使用5次\"");
        c.exec("item gv_game_roles 2");
        c.waitScreen("RoleBoxActivity");
        c.waitView("tv_game_deathmark_rolename");
        shows(c, "tv_game_deathmark_rolename TextView \"Seer\"", "\"阵营：Gods\"", "\"职业：God\"",
                "blv_game_deathmark_skilllist BaseListView items=1");
    }

    @Test
    public void shopShowsTheBalanceAndBuysAnItem() {
        Console c = open("13800000001", "rel_shop", "ShopActivity", "tv_store_item_name");
        shows(c, "tv_shop_current_num TextView \"120\"", "tv_store_item_name TextView \"Speaker\"", "gv_shop GridView items=2");
        c.exec("click sb_store_item_buy");
        c.exec("wait 1000");
        c.exec("back");   // the success dialog
        // The balance drops from 120 to 100, so the item bought costs 20, and the item now shows
        // its remaining days.
        shows(c, "tv_shop_current_num TextView \"100\"", "tv_store_item_owndays TextView \"剩余7天\"");
    }
}
