/*
 * Exercises quick match, custom rooms and joining a room by number from the home screen, using
 * Console commands for taps, typing and waits. Each test signs in through home, which polls until
 * the game socket is connected. Tests that reach a game or room leave it at the end, so the next
 * test finds the player free. OtherPlayer is a second client built from raw frames on a
 * SocketChannel; it prepares a password room for the join test. Two tests set
 * werewolf.matchPunishMillis to control the penalty for leaving a found match.
 */
package com.lornenix.games.werewolf.activity.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import WPacket_CG.WPacketCG.WPacket_CG_CREATE_CUSTOM_ROOM_ACK;
import WPacket_CR.WPacketCR.WPacket_CR_GAME_JOIN_SYN;
import WPacket_CR.WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.login.SignIn;
import com.lornenix.games.werewolf.console.AppTestRunner;
import com.lornenix.games.werewolf.console.Console;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendLeaveGameInfo;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.tools.game.MatchData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import standin.StandIns;

/** Quick match and game rooms, from the home screen after a sign-in, over the stand-in servers. */
@RunWith(AppTestRunner.class)
public class GameRoomsTest {

    /** Signs in with the seed's player from the start screen and waits for the game socket. */
    private static Console home() {
        Console c = SignIn.home("13800000001");
        // Polls at most 50 times 200 ms, about 10 seconds, then waits a little longer whether or
        // not the socket connected.
        for (int i = 0; i < 50 && !GameSocketManager.getInstance().isConnected(); i++) c.exec("wait 200");
        c.exec("wait 500");
        return c;
    }

    private static String text(Console c, String id) {
        // Expects the id to name a TextView; when find answers null, getText throws
        // NullPointerException.
        return ((TextView) c.find(id)).getText().toString();
    }

    /** Taps a child of a group the app fills without ids (radio options, list rows). */
    private static void tap(Console c, String id, int child) {
        ((ViewGroup) c.find(id)).getChildAt(child).performClick();
        c.exec("wait 300");
    }

    /** The positive button of the app's warning dialog (its ids are the framework's). */
    private static void confirm(Console c) {
        // Takes the most recently shown dialog, so it must follow the action that opened it.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        c.exec("wait 500");
    }

    /** The player leaves the game the test started, so the next test finds the player free. */
    private static void leaveGame(Console c) {
        // Uses the player and room ids MatchData holds for the current game, so it must run while
        // that game is still recorded.
        GameSocketManager.getInstance().doSendPacket(new SendLeaveGameInfo(MatchData.getInstance().getControllerPlayerId(),
                MatchData.getInstance().getControllerRoomId()));
        c.exec("wait 500");
    }

    @Test
    public void quickMatchFindsAGameAndOpensIt() {
        Console c = home();
        c.exec("click ll_homepage_button_quickgame");
        c.waitView("btv_homepage_searching_count");                    // the waiting count
        c.exec("click btv_homepage_cancel_search");
        c.exec("wait 500");
        assertNull(c.show(), c.find("btv_homepage_cancel_search"));      // the search was cancelled
        c.exec("click ll_homepage_button_quickgame");
        c.waitView("sb_game_search_success_join");                     // robots took the other seats
        c.exec("click sb_game_search_success_join");
        c.waitScreen("GameActivity");                                   // through the loading screen
        leaveGame(c);
    }

    @Test
    public void roomIsCreatedWithSettingsAndListed() {
        Console c = home();
        c.exec("click ll_homepage_button_createroom");
        c.waitView("ll_game_room_setting");
        c.exec("click ll_game_room_setting");
        tap(c, "nslv_game_room_setting_list", 3);                      // the advanced mode
        tap(c, "rg_game_room_setting_advance_player_num", 0);          // 6 players
        tap(c, "rg_game_room_setting_advance_victory_condition", 1);   // the second win condition
        tap(c, "rg_game_room_setting_advance_police", 1);              // no sheriff
        c.exec("back");                                                 // sends the advanced options
        c.exec("wait 500");
        c.exec("click tv_title_right_text");                           // saves the room's mode
        c.waitScreen("GameRoomActivity");
        c.exec("wait 500");
        String mode = text(c, "btv_game_room_setting_mode_name");
        // Both the mode name and the player-count control must show the 6 players chosen above.
        assertTrue(c.show(), mode.contains("6") && text(c, "btv_game_room_setting_change_playernum").contains("6"));

        c.exec("click tv_title_right_text");                           // minimizes the room
        c.exec("click btv_homepage_roomlist_more");
        c.waitScreen("GameRoomListActivity");
        c.exec("click tv_title_right_text");                           // refreshes the list
        c.waitView("btv_room_list_item_roommode");
        // The listed room must show the same mode name the room screen showed.
        assertEquals(c.show(), mode, text(c, "btv_room_list_item_roommode"));

        c.exec("back");
        // Returns from the home screen to the minimized room.
        c.exec("click btv_homepage_backtoroom");
        c.waitScreen("GameRoomActivity");
        c.exec("click ll_game_room_start");                            // robots are ready: the owner starts
        c.waitScreen("GameActivity");
        leaveGame(c);
    }

    @Test
    public void advancedSettingsSaveTheirPresetSheriffOption() {
        Console c = home();
        c.exec("click ll_homepage_button_createroom");
        c.waitView("ll_game_room_setting");
        c.exec("click ll_game_room_setting");
        tap(c, "nslv_game_room_setting_list", 3);                      // the advanced mode, left as preset
        c.exec("back");                                                 // sends the advanced options
        c.waitScreen("GameRoomSettingActivity");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());       // the loading dialog closed
        c.exec("click tv_title_right_text");
        c.waitView("btv_game_room_setting_change_haspolice");
        // With the preset advanced options the room keeps its sheriff, so the label must read the
        // has-police text.
        assertEquals(c.current().getString(R.string.game_waitroom_setting_change_has_police), text(c, "btv_game_room_setting_change_haspolice"));
        c.exec("back");
        confirm(c);                                                     // leaves the room
    }

    @Test
    public void pushBringsThePlayerBackToHisMinimizedRoom() {
        Console c = home();
        c.exec("click ll_homepage_button_createroom");
        c.waitScreen("GameRoomActivity");
        c.exec("click tv_title_right_text");                           // minimizes the room
        c.waitScreen("HomePageActivity");
        // A push whose callbackGame payload must bring the minimized room back to the front.
        c.exec("push {\"callbackGame\":1}");
        c.waitScreen("GameRoomActivity");
        c.exec("back");
        confirm(c);                                                     // leaves the room
    }

    @Test
    public void roomChatKickTransferAndStart() {
        Console c = home();
        c.exec("click ll_homepage_button_createroom");
        c.waitView("btv_game_room_player_nickname#5");                 // robots took the free seats
        c.exec("type bet_game_room_chat hello wolves");
        c.exec("click btv_game_room_chat_send");
        c.waitView("btv_game_room_chat_content");
        assertEquals("hello wolves", text(c, "btv_game_room_chat_content"));

        c.exec("click iv_game_room_invite");
        c.exec("click ll_game_room_share_wexin");                      // no WeChat on this phone
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(c.current().getString(R.string.dialog_not_found_wechat_client), message.getText().toString());
        // Closes the dialog.
        c.exec("back");

        // The nickname is read before the kick so the screen dump can be searched for it
        // afterwards. Quoting it matches a whole text rather than part of a longer one.
        String kicked = text(c, "btv_game_room_player_nickname#1");
        c.exec("click iv_game_room_player_avatar#1");
        c.exec("click btv_game_room_transferowner_kickout");
        c.exec("wait 500");
        assertTrue(c.show(), !c.show().contains("\"" + kicked + "\""));
        c.exec("click iv_game_room_player_avatar#5");                   // the seat left empty opens no card
        assertNull(c.show(), c.find("btv_game_room_transferowner_kickout"));

        c.exec("click iv_game_room_player_avatar#2");
        c.exec("click btv_game_room_transferowner_confirm");
        c.waitView("ll_game_room_ready");                               // a player now, no longer the owner
        c.waitScreen("GameActivity");                                   // the new owner started the game
        leaveGame(c);
    }

    /** Another player on a socket of its own, signed in through the API stand-in. */
    private static final class OtherPlayer {
        /**
         * The channel is blocking: write sends whole frames, and read loops until each buffer is
         * full.
         */
        private final SocketChannel mChannel;

        OtherPlayer(String phone) throws Exception {
            String api = System.getProperty("werewolf.devServer");
            // The boot answer names the login server's address and port.
            JSONObject server = http("GET", api + "/api/boot", "").getJSONObject("loginServer");
            http("POST", api + "/api/login/telephone/captcha", "telephone=" + phone);
            String token = http("PUT", api + "/api/login/telephone", "telephone=" + phone + "&captcha=" + StandIns.api.captchaFor(phone))
                    .getString("authorizeToken");
            mChannel = SocketChannel.open(new InetSocketAddress(server.getString("ip"), server.getInt("port")));
            byte[] t = Base64.getEncoder().encode(token.getBytes(StandardCharsets.UTF_8));
            // Login body: a byte 0, the token length and the base64 token; the 5 in 5 + t.length
            // covers the byte and the int.
            write(1, 1, le(5 + t.length).put((byte) 0).putInt(t.length).put(t));
            // Waits for the category 1, type 2 answer, dropping any other frames that come first.
            ByteBuffer login = read(1, 2);
            login.getShort();
            write(1, 1, le(8).putLong(login.getLong()));      // enters the front server named in the answer
        }

        /** Calls the game server (method recv) or the room server (room) and waits for the answer's body. */
        ByteBuffer call(String method, int code, MessageLite body, int answer) throws IOException {
            byte[] m = method.getBytes(StandardCharsets.UTF_8), b = body == null ? new byte[0] : body.toByteArray();
            // Request body: an int 0, the method name and its length, the code, then the message
            // and its length. The four ints take 16 bytes beside the two byte arrays.
            write(3, 2, le(16 + m.length + b.length).putInt(0).putInt(m.length).put(m).putInt(code).putInt(b.length).put(b));
            while (true) {
                // Frames for other methods or codes are read and dropped until one matches both
                // the method and the expected answer code.
                ByteBuffer in = read(3, 1);
                in.getInt();
                byte[] name = new byte[in.getInt()];
                in.get(name);
                // remaining() >= 4 guards the code read on a frame that ends right after the name.
                if (in.remaining() >= 4 && method.equals(new String(name, StandardCharsets.UTF_8)) && in.getInt() == answer) {
                    byte[] data = new byte[in.getInt()];
                    return ByteBuffer.wrap(data, 0, in.get(data).position() > 0 ? data.length : 0);
                }
            }
        }

        private void write(int category, int type, ByteBuffer body) throws IOException {
            // Callers fill bodies with put, leaving the position at the end; flip makes the
            // written part readable before it is copied into the frame.
            body.flip();
            ByteBuffer frame = le(6 + body.remaining()).putInt(6 + body.remaining()).put((byte) category).put((byte) type).put(body);
            // Flipped again so the channel writes from the frame's start.
            frame.flip();
            mChannel.write(frame);
        }

        private ByteBuffer read(int category, int type) throws IOException {
            while (true) {
                ByteBuffer head = le(6);
                while (head.hasRemaining()) mChannel.read(head);
                head.flip();
                // The length counts the 6 header bytes, so a frame of length 26 carries a 20-byte
                // body.
                ByteBuffer body = le(head.getInt() - 6);
                while (body.hasRemaining()) mChannel.read(body);
                body.flip();
                // Checks category, then type; frames of any other kind are dropped and reading
                // continues.
                if (head.get() == category && head.get() == type) return body;
            }
        }

        private static ByteBuffer le(int size) {
            return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        }

        private static JSONObject http(String method, String url, String params) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(method);
            // For methods other than GET the parameters go in the request body; a GET sends none.
            if (!method.equals("GET")) {
                c.setDoOutput(true);
                c.getOutputStream().write(params.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                // Only the data object is returned; unlike Peer.call, errno is not checked.
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
            }
        }
    }

    @Test
    public void roomIsJoinedByItsNumberAndPassword() throws Exception {
        OtherPlayer bob = new OtherPlayer("13800000002");
        // Sends code 110 and waits for answer code 111, whose parsed room id the rest of the test
        // uses.
        int roomId = WPacket_CG_CREATE_CUSTOM_ROOM_ACK.parseFrom(bob.call("recv", 110, null, 111)).getRoomID();
        // The owner then joins the room on the room server.
        bob.call("room", 100, WPacket_CR_GAME_JOIN_SYN.newBuilder().setRoomID(roomId).build(), 101);
        // Sets the room password to 1234, passed as JSON arguments of the operation request.
        bob.call("room", 208, WPacket_CR_GAME_ROLE_EXEC_OP_ASK.newBuilder().setOperation(13)
                .setArguments(ByteString.copyFromUtf8("{\"password\":\"1234\"}")).build(), 209);

        // The app signs in only after the room exists.
        Console c = home();
        c.exec("click ll_homepage_button_joinroom");
        c.exec("type et_game_join_roomnum_hidden " + roomId);
        c.waitView("et_game_join_password_hidden");                    // the room asks for its password
        c.exec("type et_game_join_password_hidden 9999");
        // A wrong password shows the warning instead of entering the room.
        c.waitView("btv_game_room_setting_password_warning");
        assertEquals(c.current().getString(R.string.game_waitroom_join_room_fail_error_password), text(c, "btv_game_room_setting_password_warning"));
        c.exec("type et_game_join_password_hidden 1234");
        c.waitScreen("GameRoomActivity");
        // The room screen's title carries the room number.
        assertTrue(text(c, "tv_title_middle_text").contains(String.valueOf(roomId)));
        c.exec("click ll_game_room_ready");
        c.exec("wait 500");
        // Tapping ready changes the button's label to the already-ready text.
        assertEquals(c.current().getString(R.string.game_waitroom_already), text(c, "btv_game_room_ready"));
        c.exec("back");
        confirm(c);                                                     // leaves the room
    }

    @Test
    public void wrongRoomNumberIsRefused() {
        Console c = home();
        c.exec("click ll_homepage_button_joinroom");
        c.waitScreen("GameJoinRoomActivity");
        // A number that matches no room is refused with the not-exist warning.
        c.exec("type et_game_join_roomnum_hidden 000000");
        c.waitView("btv_game_join_room_warning");
        assertEquals(c.current().getString(R.string.game_waitroom_join_room_fail_not_exist), text(c, "btv_game_join_room_warning"));
        c.exec("back");
    }

    @Test
    public void leavingAMatchIsPunishedForAWhile() {
        Console c = leaveAFoundMatch("6000");
        c.waitView("tv_punish_text");                                  // the close notice punishes the leaver
        // 6 s, counted on the app's copy of the server clock: whole seconds, so up to 7
        assertTrue(c.show(), text(c, "tv_punish_text").matches("\\D*[1-7]\\D*"));
        assertNull(c.show(), c.find("sb_game_search_success_join"));   // not matched again
        c.exec("click sb_game_search_punish_confirm");
        c.exec("click ll_homepage_button_quickgame");                  // a search before the time is up is refused
        c.waitView("tv_punish_text");
        c.exec("click sb_game_search_punish_confirm");
        // Waits out the 6-second penalty before searching again.
        c.exec("wait 6000");
        c.exec("click ll_homepage_button_quickgame");
        c.waitView("sb_game_search_success_join");
        c.exec("click sb_game_search_success_join");
        c.waitScreen("GameActivity");
        leaveGame(c);
        System.clearProperty("werewolf.matchPunishMillis");
    }

    @Test
    public void leavingAMatchUnpunishedSearchesNoMore() {
        Console c = leaveAFoundMatch("0");
        // Four seconds with no found-match dialog shows that the search was not resumed after
        // leaving.
        c.exec("wait 4000");
        assertNull(c.show(), c.find("sb_game_search_success_join"));   // not matched again
        System.clearProperty("werewolf.matchPunishMillis");
    }

    /** Signs in, finds a quick match and leaves it, punished for the given milliseconds. */
    private Console leaveAFoundMatch(String punishMillis) {
        // Set before home, so it is in effect when the match is left; the calling test clears it.
        System.setProperty("werewolf.matchPunishMillis", punishMillis);
        Console c = home();
        c.exec("click ll_homepage_button_quickgame");
        c.waitView("sb_game_search_success_leave");
        c.exec("click sb_game_search_success_leave");
        return c;
    }
}
