/*
 * Drives the friend, chat and black-list screens through a console, with the seeded player signed
 * in and other players created as Peer objects that act on the server and game socket from the
 * other side. Each test starts with signIn, which clears the stored token and the socket left by
 * the previous test. Tests then issue console commands such as launch, click, type, item, swipe
 * and wait, and check screen text gathered by texts or c.show(). Dialogs are read through
 * Robolectric's ShadowDialog. Fixed waits give socket and server answers time to land before each
 * check.
 */
package com.lornenix.games.werewolf.activity.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.blackList.BlackListActivity;
import com.lornenix.games.werewolf.activity.login.SignIn;
import com.lornenix.games.werewolf.common.user.UserToken;
import com.lornenix.games.werewolf.console.AppTestRunner;
import com.lornenix.games.werewolf.console.Console;
import com.lornenix.games.werewolf.model.user.BlackListData;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.ui.widget.listview.PullToRefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import standin.StandIns;


/** Friends, chats and the black list of the seeded player Carol, with a new player on the other side. */
@RunWith(AppTestRunner.class)
public class FriendsTest {
    /**
     * The seeded player's user id, used as the target of peer requests and chats.
     */
    private static final int CAROL = 100003;

    /** Carol signs in from the launcher and reaches the home screen, her socket signed in too. */
    private static Console signIn() {
        UserToken.reset();   // the token and the socket outlive the test before
        GameSocketManager.getInstance().doDisConnect(false, false);
        Console c = SignIn.home("13800000003");
        // Gives HomePageActivity's socket sign-in time to finish before the test acts.
        c.exec("wait 2000");
        return c;
    }

    /**
     * Joins the text of every TextView under v depth first, each followed by a bar, so a row with
     * a name and a state view yields name|state| and checks can match neighbouring texts together.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder out = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup adds nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /** A new player on the game socket, whose application Carol accepts in the friend list's apply tab. */
    private static Peer friend(Console c, String nickname) throws Exception {
        // The peer connects and applies through the server before the list opens, so the apply tab
        // already holds the application.
        Peer peer = new Peer(nickname);
        peer.connect();
        peer.call("PUT", "/api/circle/user/v1_8", "userId=" + CAROL);
        c.launch(FriendListActivity.class);
        c.exec("click btv_title_right_tab");
        c.exec("click btv_friend_apply_item_confirm");
        c.exec("wait 1000");
        return peer;
    }

    private static ListView friendRows(Console c) {
        // The pull-to-refresh widget wraps the real ListView, whose children are the rows.
        return ((PullToRefreshListView) c.find("ptrlv_friend_list")).getRefreshableView();
    }

    @Test
    public void findApplyAcceptAndBothListsShowIt() throws Exception {
        Console c = signIn();
        // Never connected to the socket; this peer acts only through server requests.
        Peer dave = new Peer("Dave");
        c.launch(FriendListActivity.class);
        c.exec("click tv_title_right_text");
        c.exec("type bet_find_friend_content " + dave.id);
        c.exec("click iv_find_friend_confirm");
        c.exec("wait 500");
        assertTrue(c.show(), texts(c.find("lv_add_friend")).contains("Dave"));
        c.exec("click csb_friend_add_item_confirm");
        c.exec("wait 500");
        assertTrue(dave.call("GET", "/api/circle/my/friends/ask/v1_8", "").toString().contains("Carol"));
        dave.call("PUT", "/api/circle/my/friend/allow/v1_8", "userId=" + CAROL);
        c.exec("back");
        c.exec("wait 1000");
        assertTrue(c.current() instanceof FriendListActivity);
        // The name must be followed directly by the offline state string, which the bar separators
        // in texts make checkable.
        assertTrue(c.show(), texts(friendRows(c)).contains("Dave|" + c.current().getString(R.string.friend_list_state_offline)));
        assertTrue(dave.call("GET", "/api/circle/my/friends/v1_8", "").toString().contains("Carol"));
    }

    @Test
    public void chatReachesTheFriendAndStaysAfterReopening() throws Exception {
        Console c = signIn();
        Peer erin = friend(c, "Erin");
        erin.chat(CAROL, "hello Carol");
        c.exec("wait 1000");
        c.launch(FriendChatListActivity.class);
        c.exec("item smlv_friend_chat_list 0");
        assertTrue(c.show(), c.current() instanceof FriendChatActivity);
        c.exec("type bet_friend_chat hi Erin");
        c.exec("click btv_friend_chat_send");
        // Blocks up to five seconds for the sent message to reach the peer's queue.
        assertEquals("hi Erin", erin.chats.poll(5, TimeUnit.SECONDS));
        c.exec("wait 500");
        c.exec("back");
        c.exec("item smlv_friend_chat_list 0");
        c.exec("wait 500");
        // Both messages must still be there after reopening, the received one before the sent one.
        assertTrue(c.show(), texts(c.find("ptrl_friend_chat")).matches(".*hello Carol\\|.*hi Erin\\|.*"));

        c.exec("click iv_friend_chat_item_icon");                      // Erin's card, from the chat
        c.waitScreen("PersonalInfoActivity");
        c.exec("click btv_personalinfo_more");
        c.exec("click ll_personalinfo_more_report");
        c.exec("click ll_abuse");
        c.exec("click tv_submit");
        c.exec("wait 500");
        // The server records the type of the last report; a report made from the chat's card is
        // typed chat.
        assertEquals("chat", StandIns.api.lastReportType());
    }

    @Test
    public void swipeMenuDeletesAChat() throws Exception {
        Console c = signIn();
        Peer finn = new Peer("Finn");
        finn.connect();
        finn.chat(CAROL, "see you tonight");
        c.exec("wait 1000");
        c.launch(FriendChatListActivity.class);
        ListView list = (ListView) c.find("smlv_friend_chat_list");
        // The count is taken before deleting, so the check holds whatever rows the seed already
        // has.
        int rows = list.getCount();
        assertTrue(c.show(), texts(list).contains("see you tonight"));
        c.exec("swipe smlv_friend_chat_list 0");
        // The swipe menu's item is found by its text.
        c.exec("click 删除");                                            // the menu's delete item
        c.exec("wait 500");
        assertEquals(rows - 1, list.getCount());
        assertFalse(texts(list).contains("see you tonight"));
        c.exec("back");
        c.launch(FriendChatListActivity.class);                        // opened again, the chat stays deleted
        assertFalse(c.show(), c.show().contains("see you tonight"));
    }

    @Test
    public void blackListTakesAPlayerOnAndOff() throws Exception {
        Console c = signIn();
        Peer gina = new Peer("Gina");
        // Added through the data class from the current screen, not through the UI.
        new BlackListData(c.current()).addBlackList(gina.id);
        c.exec("wait 500");
        c.launch(BlackListActivity.class);
        assertTrue(c.show(), texts(c.find("blv_blacklist")).contains("Gina"));
        int rows = ((ListView) c.find("blv_blacklist")).getCount();
        // The newly added player is taken to be the last row.
        View row = ((ListView) c.find("blv_blacklist")).getChildAt(rows - 1);
        row.findViewById(R.id.tv_blacklist_remove).performClick();
        // button1 is the dialog's positive button, which confirms the removal.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        c.exec("wait 500");
        assertFalse(c.show(), texts(c.find("blv_blacklist")).contains("Gina"));
        c.exec("back");
        c.launch(BlackListActivity.class);
        assertFalse(c.show(), texts(c.find("blv_blacklist")).contains("Gina"));
    }

    @Test
    public void emptySearchIsRefused() {
        Console c = signIn();
        c.launch(FriendAddActivity.class);
        // Confirming with an empty field must show the not-allowed message and leave the result
        // list empty.
        c.exec("click iv_find_friend_confirm");
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(c.current().getString(R.string.friend_add_fail_id_not_allow), message.getText().toString());
        assertEquals(0, ((ListView) c.find("lv_add_friend")).getCount());
    }

    @Test
    public void chatsKeptWhileSignedOutShowTheFriendsName() throws Exception {
        Console c = signIn();
        Peer hana = friend(c, "Hana");   // then Carol goes offline
        // Only the socket is dropped; the next signIn clears the token and signs in again.
        GameSocketManager.getInstance().doDisConnect(false, false);
        c.exec("wait 1000");
        hana.chat(CAROL, "are you there");
        c.exec("wait 500");
        c = signIn();   // the friends boot notice (400) brings Hana and her chat
        c.launch(FriendChatListActivity.class);
        // The row must carry the friend's name, not only the message.
        assertTrue(c.show(), texts(c.find("smlv_friend_chat_list")).contains("Hana|"));
    }
}
