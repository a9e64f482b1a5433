/*
 * Plays whole games through the UI against a game server whose robots fill the other seats,
 * reading the MatchData singleton for the controller's seat, role, death and vote history. Each
 * test signs in through home, starts a game, then polls the game screen in bounded wait loops. On
 * each pass, playTurn uses any skill offered on the first clickable occupied seat, or ends the
 * player's own speech; the static lastTarget carries the seat tapped by that call back to the
 * test. System properties set before sign-in are cleared in close, which also finishes the open
 * screens so the next test starts clean.
 */
package com.lornenix.games.werewolf.activity.game.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornenix.games.werewolf.R;
import com.lornenix.games.werewolf.activity.login.SignIn;
import com.lornenix.games.werewolf.activity.logo.LogoActivity;
import com.lornenix.games.werewolf.agora.AgoraManager;
import com.lornenix.games.werewolf.application.widget.game.GamePlayerIconLayout;
import com.lornenix.games.werewolf.console.AppTestRunner;
import com.lornenix.games.werewolf.console.Console;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendLeaveGameInfo;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.tools.game.MatchData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.voice.VoiceEngine;

/** Games against the stand-in, whose robots take the other seats. */
@RunWith(AppTestRunner.class)
public class GamePlayTest {

    /** Signed out and off the game server, as a fresh start of the app is. */
    @Before
    public void signOut() {
        // Resets the signed-in user data and drops a socket a previous test left connected, so
        // every test signs in and connects from scratch.
        UserBaseInfo.switchUserData();
        if (GameSocketManager.getInstance().isConnected()) GameSocketManager.getInstance().doDisConnect(false, false);
    }

    private Console console;

    /** The screens close as the app's process ends, so none of them hears the next test's game. */
    @After
    public void close() {
        System.clearProperty("werewolf.humanRole");
        System.clearProperty("werewolf.rolePickMillis");
        // Finishes the top screen and waits 50 ms so the next one comes to the front, at most 20
        // times, so a screen that never closes cannot loop forever; console is null when no test
        // signed in.
        for (int i = 0; i < 20 && console != null && console.current() != null; i++) {
            console.current().finish();
            console.exec("wait 50");
        }
    }

    /** Signs a player of the stand-in's seed in, up to the home screen. */
    private Console home(String phone) {
        // The console is kept in the field so close can finish its screens after the test.
        Console c = console = SignIn.home(phone);
        // the phone's media player knows every sound file, as ten minutes of sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        c.exec("wait 1500");
        return c;
    }

    /** Quick match, then join the game the stand-in found. */
    private static void quickMatch(Console c) {
        c.exec("click ll_homepage_button_quickgame");
        // Polls for up to 50 × 200 ms, ten seconds, for the join button of the found game.
        for (int i = 0; i < 50 && c.find("sb_game_search_success_join") == null; i++) c.exec("wait 200");
        c.exec("click sb_game_search_success_join");
    }

    /** The windows of the finished game screen go, as the system removes a closed screen's dialogs. */
    private static void closeGameDialogs() {
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
    }

    private static String text(Console c, String id) {
        View v = c.find(id);
        // A missing or non-text view gives "", so callers can poll with isEmpty or compare without
        // null checks.
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    private static VoiceEngine voice() {
        return AgoraManager.getInstance().getWorkerThread().getRtcEngine();
    }

    /** The controller's own seat. */
    private static String mySeat() {
        // Seat views are named by chair ID, so chair 4 is "gpi_player_4".
        return "gpi_player_" + MatchData.getInstance().getControllerData().getChairID();
    }

    private static GamePlayerIconLayout lastTarget;

    /** Taps the first seat the skill may aim at, as the screen offers it (none: null). */
    private static void pickTarget(Console c) {
        // Reset first, so a turn where no seat can be tapped leaves null, which the seer test
        // reads as no vote cast.
        lastTarget = null;
        for (int k = 1; k <= 12 && lastTarget == null; k++) {
            View seat = c.find("gpi_player_" + k);
            // Seats 1 to 12 are scanned; only a clickable seat with a non-zero player id is
            // tapped, and the loop stops after the first tap because lastTarget is then set.
            if (seat != null && seat.isClickable() && ((GamePlayerIconLayout) seat).getPlayerId() != 0) {
                c.exec("click gpi_player_" + k);
                lastTarget = (GamePlayerIconLayout) seat;
            }
        }
    }

    /**
     * One look at the game screen: a skill asked for is used on the first seat it may aim at, and
     * the player's own speech is begun or ended. Answers the skill's name, "speech", or null.
     */
    private static String playTurn(Console c) {
        // The skill prompt is checked before the speech button, so a skill wins when both show;
        // its name is read before the tap, which can take the prompt away.
        if (c.find("b_game_skill_use") != null) {
            String skill = text(c, "btv_game_mid_skill_name");
            pickTarget(c);
            c.exec("click b_game_skill_use");
            return skill;
        }
        if (c.find("iv_game_mid_endspeak") != null) {
            c.exec("click iv_game_mid_endspeak");
            return "speech";
        }
        return null;
    }

    /**
     * A seer plays a whole game: the night check (after a check aimed at herself is refused), her
     * speech with the microphone open, the votes, then the result screen, its chat and the way
     * home.
     */
    @Test
    public void seerPlaysAWholeGame() {
        // Set before sign-in so it is already in place when the game starts; the role label is
        // checked below.
        System.setProperty("werewolf.humanRole", "3");
        Console c = home("13800000003");
        quickMatch(c);
        c.waitScreen("GameActivity");
        assertTrue(text(c, "btv_game_bottom_role"), text(c, "btv_game_bottom_role").endsWith("Seer"));
        c.exec("click iv_game_bottom_role");                               // her role card
        // Polls for up to two seconds for the role card's name to fill.
        for (int i = 0; i < 10 && text(c, "tv_game_deathmark_rolename").isEmpty(); i++) c.exec("wait 200");
        assertEquals("Seer", text(c, "tv_game_deathmark_rolename"));
        c.exec("click iv_game_deathmark_close");

        boolean refused = false, checked = false, spoke = false, voted = false, history = false;
        GamePlayerIconLayout checkedSeat = null;
        // Up to 600 passes of 200 ms, about two minutes, and the loop ends as soon as the game
        // screen is no longer current.
        for (int i = 0; i < 600 && c.current() instanceof GameActivity; i++) {
            c.exec("wait 200");
            View votes = c.find("b_game_bottom_vote_capquit");
            // The history is opened once only, and only when votes exist, the button is enabled,
            // the player is alive and no dialog is on top; otherwise the tap could hit the
            // vote-result dialog.
            if (!history && !MatchData.getInstance().getVoteHistory().isEmpty() && votes != null && votes.isEnabled()
                    && !MatchData.getInstance().isControllerDied() && c.topDialog() == null) {   // the vote result closes first
                c.exec("click b_game_bottom_vote_capquit");                 // the votes so far
                assertNotNull(c.show(), c.find("vp_votehistory_tab"));
                assertTrue(text(c, "tv_votehistory_title").startsWith("Day"));
                c.exec("click v_votehistory_close");
                history = true;
            } else if (c.find("b_game_skill_use") != null && "Check".equals(text(c, "btv_game_mid_skill_name")) && !refused) {
                // her own seat is no target: it takes no tap; tapped anyway, the stand-in refuses the check
                View own = c.find(mySeat());
                assertFalse(own.isClickable());
                c.exec("click " + mySeat());
                c.exec("click b_game_skill_use");
                // Polls for up to one second for the skill prompt to come back after the refused
                // check.
                for (int k = 0; k < 10 && c.find("b_game_skill_use") == null; k++) c.exec("wait 100");
                // -1 is the unmarked value that the later assertNotEquals relies on: the refused
                // check must leave her own seat unmarked.
                assertEquals(-1, ((GamePlayerIconLayout) own).getMarkTeamId());
                assertNotNull("asked again " + c.show(), c.find("b_game_skill_use"));
                assertFalse(c.find("b_game_skill_use").isEnabled());
                refused = true;
            } else {
                // Matches playTurn's order, so the microphone checks run only on passes that
                // playTurn will treat as her speech.
                boolean ownSpeech = c.find("iv_game_mid_endspeak") != null && c.find("b_game_skill_use") == null;
                if (ownSpeech) {
                    assertNotNull("in the voice channel", voice().channel);
                    assertFalse("microphone open while speaking", voice().localMuted);
                }
                String turn = playTurn(c);
                if ("Check".equals(turn)) {
                    checked = true;
                    checkedSeat = lastTarget;
                }
                // A vote counts only if a seat was actually tapped; a Vote prompt with no
                // clickable seat leaves lastTarget null.
                voted |= "Vote".equals(turn) && lastTarget != null;
                spoke |= "speech".equals(turn);
            }
        }
        assertTrue("refused " + refused + " checked " + checked + " spoke " + spoke + " voted " + voted, refused && checked && spoke && voted);
        assertNotEquals("the check marked the seat", -1, checkedSeat.getMarkTeamId());
        assertTrue("the vote history was shown, or she was out by then", history || MatchData.getInstance().isControllerDied());
        // After the game the microphone is muted again and the voice channel has been left.
        assertTrue(voice().localMuted);
        assertEquals("the channel is left", null, voice().channel);

        c.waitScreen("GameRankResultActivity");
        closeGameDialogs();
        // The chat container is taken before sending, so its child count is exactly the one line
        // for "gg".
        ViewGroup chat = (ViewGroup) c.find("ll_game_end_chat");
        c.exec("type bet_game_end_chat gg");
        c.exec("click tv_game_end_send");
        c.exec("wait 1000");
        assertEquals(1, chat.getChildCount());
        assertTrue(((TextView) chat.getChildAt(0)).getText().toString().endsWith("gg"));

        c.exec("click iv_game_end_quit");
        c.exec("wait 1000");
        c.waitScreen("HomePageActivity");
    }

    /**
     * The app closes in the middle of a game; started again, the home screen offers the game back,
     * and the game screen comes back with the player's seat and role.
     */
    @Test
    public void playerComesBackToHisGame() {
        Console c = home("13800000002");
        quickMatch(c);
        c.waitScreen("GameActivity");
        String role = text(c, "btv_game_bottom_role");
        // close finishes every screen and the disconnect drops the socket, so the relaunch from
        // LogoActivity below starts with nothing left from the first run.
        close();                                                            // the app's process ends
        GameSocketManager.getInstance().doDisConnect(false, false);
        c.exec("wait 1000");

        c = console = new Console().launch(LogoActivity.class);
        c.waitScreen("HomePageActivity");
        // Polls for up to ten seconds for the home screen to offer the game back.
        for (int i = 0; i < 50 && c.find("btv_homepage_backtogame") == null; i++) c.exec("wait 200");
        c.exec("click btv_homepage_backtogame");
        c.exec("click sb_game_search_rejoin_choice_entry");
        c.waitScreen("GameActivity");
        c.exec("wait 1000");
        assertEquals(role, text(c, "btv_game_bottom_role"));
        // The player's own seat is labelled with the game_me string instead of a number.
        assertEquals(c.current().getString(R.string.game_me), text(c, "tv_game_set_num"));   // his own seat
        GameSocketManager.getInstance().doSendPacket(new SendLeaveGameInfo(MatchData.getInstance().getControllerPlayerId(),
                MatchData.getInstance().getControllerRoomId()));                  // leaves, a robot plays on
        c.exec("wait 500");
    }

    /**
     * A game of a room the player opened ends on the room's result screen, which leads back to
     * the room.
     */
    @Test
    public void roomGameEndsOnTheRoomResult() {
        Console c = home("13800000002");
        c.exec("click ll_homepage_button_createroom");
        // Waits up to ten seconds until a nickname shows in the slot tagged #5 before starting;
        // the result screen later lists 6 scores.
        for (int i = 0; i < 50 && c.find("btv_game_room_player_nickname#5") == null; i++) c.exec("wait 200");
        c.exec("click ll_game_room_start");
        c.waitScreen("GameActivity");
        // Same bounded polling as the seer's game, with playTurn's answer ignored.
        for (int i = 0; i < 600 && c.current() instanceof GameActivity; i++) {
            c.exec("wait 200");
            playTurn(c);
        }
        c.waitScreen("GameRoomResultActivity");
        closeGameDialogs();
        assertNotEquals("", text(c, "tv_game_end_result_title"));
        assertEquals(6, ((ViewGroup) c.find("ll_game_end_result_score_list")).getChildCount());
        c.exec("click iv_game_end_again");
        c.waitScreen("GameRoomActivity");
        c.exec("back");
        // button1 is the positive button of the latest dialog and confirms leaving the room.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        c.waitScreen("HomePageActivity");
    }

    /**
     * Before the game the player grabs the werewolf's card, kills at night with the wolves, reveals
     * himself in the day, dies of it, and leaves the game through its warning.
     */
    @Test
    public void wolfGrabsHisRoleExposesHimselfAndLeaves() {
        // Sets a 3000 ms window for the role pick before sign-in; close clears it.
        System.setProperty("werewolf.rolePickMillis", "3000");
        Console c = home("13800000002");
        quickMatch(c);
        c.waitScreen("GameRolePickActivity");
        for (int i = 0; i < 20 && c.find("btv_game_role_pick_item_title") == null; i++) c.exec("wait 100");
        int row = 0;
        while (row < 8 && !"Werewolf".equals(text(c, "btv_game_role_pick_item_title#" + row))) row++;
        c.exec("click csll_game_role_pick_item#" + row);
        c.exec("wait 500");
        // After the grab, that row's button shows the already-picked string.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.game_role_pick_already),
                text(c, "btv_game_role_competition_button_title#" + row));
        c.waitScreen("GameActivity");
        assertTrue(MatchData.getInstance().getControllerData().getIsRobRole());
        assertEquals(2, MatchData.getInstance().getControllerRoleId());

        boolean killed = false;
        // Up to 400 passes of 200 ms, 80 seconds, stopping once the player is dead; the expose
        // button is tapped whenever it is enabled, otherwise one turn is played and a Kill is
        // recorded.
        for (int i = 0; i < 400 && !MatchData.getInstance().isControllerDied(); i++) {
            c.exec("wait 200");
            if (c.find("b_game_bottom_wolf_expose") != null && c.find("b_game_bottom_wolf_expose").isEnabled()) {
                c.exec("click b_game_bottom_wolf_expose");
            } else {
                killed |= "Kill".equals(playTurn(c));
            }
        }
        assertTrue(killed);
        assertTrue(MatchData.getInstance().isControllerDied());

        // Once the player is dead, this bottom button opens a warning dialog, and its positive
        // button confirms leaving.
        c.exec("click b_game_bottom_vote_capquit");
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        c.waitScreen("HomePageActivity");
    }
}
