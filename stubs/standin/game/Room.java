// Stands in for the game's room server: a custom room or a matched game, its seats (players and
// robots), settings, ready states, chat, kick, owner transfer and the start of the game.
package standin.game;

import WPacket_CR.WPacketCR.*;
import WSerialization_Data.WSerializationData.*;

import com.google.protobuf.MessageLite;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.game.GameServer.User;

import static standin.game.GameServer.bs;

final class Room {
    static final int PREPARE = 1, CUSTOM = 8;
    static final String[] ROLE_NAMES = {"", "Villager", "Werewolf", "Prophet", "Witch", "Hunter", "Idiot", "White wolf", "Guardian"};
    /** Roles of the fixed modes 1 to 3; mode 4 is the advanced mode the owner sets up. */
    static final int[][] MODE_ROLES = {{}, {2, 2, 1, 1, 3, 4}, {2, 2, 2, 1, 1, 1, 3, 4, 5}, {2, 2, 2, 2, 1, 1, 1, 1, 3, 4, 5, 6}};

    final GameServer s;
    final int id;
    final boolean custom;
    final List<Player> players = new ArrayList<>();
    int stage = CUSTOM, mode = 1, deadline;
    long owner;
    String password = "";
    Game game;
    boolean closed, robbing;
    final List<Integer> robRoles = new ArrayList<>();
    int advPeoples = 9, advWin = 1;
    boolean advPolice = true;
    Map<Integer, Integer> advRoles = counts(MODE_ROLES[2]);

    /** A seat: the user in it, room state and the state of the game being played. */
    static final class Player {
        final User u;
        boolean bot, online = true, police, revealed;
        int state, role, dead, policeState, rob;

        Player(User u, int state) {
            this.u = u;
            this.bot = u.robot;
            this.state = state;
        }
    }

    Room(GameServer s, int id, boolean custom, long owner) {
        this.s = s;
        this.id = id;
        this.custom = custom;
        this.owner = owner;
        s.mRooms.put(id, this);
    }

    // ---- requests

    void join(User u, String pw) {
        Player p = player(u);
        if (p == null) {
            int error = !custom ? 2002 : stage != CUSTOM ? 2005 : !password.isEmpty() && pw.isEmpty() ? 2010
                    : !password.isEmpty() && !password.equals(pw) ? 2011 : humans() >= max() ? 2014 : 0;
            if (error != 0) {
                s.pushCR(u, 102, WPacket_CR_GAME_JOIN_NAK.newBuilder().setErrorID(error).build());
                return;
            }
            if (u.room != null) u.room.leave(u);
            if (players.size() >= max()) removeRobot();
            players.add(p = new Player(u, u.id == owner ? 3 : 1));
            u.room = this;
            s.status(u);
            s.pushCR(u, 101, WPacket_CR_GAME_JOIN_ACK.newBuilder().setStage(stage).addAllPlayers(players(p)).setRoom(roomData(p)).build());
            for (Player q : players) {
                if (q != p) push(q, 150, WPacket_CR_GAME_PLAYER_JOIN_ROOM_BRD.newBuilder().setPlayerData(playerData(p, q)).setText(bs(u.name + " joined the room")).build());
            }
            fill();
            return;
        }
        p.online = true;
        p.bot = false;
        u.room = this;
        s.pushCR(u, 101, WPacket_CR_GAME_JOIN_ACK.newBuilder().setStage(stage).addAllPlayers(players(p)).setRoom(roomData(p)).build());
        if (stage == PREPARE) {
            for (Player q : players) if (q.state == 3) push(p, 112, ready(q));
        }
    }

    void sync(User u) {
        Player p = player(u);
        s.pushCR(u, 104, WPacket_CR_GAME_ROOM_DATA_ACK.newBuilder().setStage(stage).addAllPlayers(players(p)).setRoom(roomData(p)).build());
    }

    void ready(User u, boolean isReady) {
        Player p = player(u);
        if (p == null) return;
        s.pushCR(u, 111, WPacket_CR_GAME_PLAYER_READY_ANS.newBuilder().setErrorID(stage == PREPARE || stage == CUSTOM ? 0 : 2006).build());
        if (stage == PREPARE) {
            if (!isReady) { // leaving a found match: no search for werewolf.matchPunishMillis
                u.punishedUntil = System.currentTimeMillis() + Long.getLong("werewolf.matchPunishMillis", 30000);
                disband();
                return;
            }
            p.state = 3;
            all(112, ready(p));
            if (players.stream().allMatch(q -> q.state == 3)) robRoles();
        } else if (stage == CUSTOM && u.id != owner) {
            p.state = isReady ? 3 : 1;
            all(112, ready(p));
            robotOwnerStart();
        }
    }

    void leave(User u) {
        Player p = player(u);
        u.room = null;
        s.pushCR(u, 121, WPacket_CR_GAME_PLAYER_LEAVE_ANS.newBuilder().setErrorID(0).build());
        s.status(u);
        if (p == null) return;
        if (game != null && stage != CUSTOM) p.bot = true; // a robot plays the seat to the end
        else players.remove(p);
        all(143, WPacket_CR_GAME_PLAYER_LEAVE_NTF.newBuilder().setPlayerID(u.id).setText(bs(u.name + " left the room")).build());
        if (humans() == 0) {
            close();
        } else if (stage == PREPARE) {
            disband();
        } else {
            if (stage == CUSTOM && u.id == owner) transferTo(firstHuman());
            fill();
        }
    }

    void online(User u, boolean on) {
        Player p = player(u);
        if (p == null) return;
        p.online = on;
        for (Player q : players) {
            if (q != p) push(q, on ? 122 : 123, on ? WPacket_CR_GAME_PLAYER_ONLINE_NTF.newBuilder().setPlayerID(u.id).build()
                    : WPacket_CR_GAME_PLAYER_OFFLINE_NTF.newBuilder().setPlayerID(u.id).build());
        }
    }

    void operate(User u, WPacket_CR_GAME_ROLE_EXEC_OP_ASK m) {
        Player p = player(u);
        if (p == null) return;
        String args = m.getArguments().toStringUtf8();
        int op = m.getOperation();
        Player target = player(m.getTargetID());
        boolean isOwner = u.id == owner && stage == CUSTOM;
        switch (op) {
            case 10: // wolves' chat
                if (game != null && Game.team(p.role) == 2) {
                    for (Player q : players) if (Game.team(q.role) == 2) push(q, 601, chat(u, args, true));
                }
                break;
            case 11:
                all(600, chat(u, args, false));
                break;
            case 13: setting(p, args); break;
            case 14: {
                int error = u.id != owner ? 2015 : stage != CUSTOM ? 2006 : players.size() != max() ? 2016
                        : players.stream().anyMatch(q -> q.state != 3) ? 2017 : 0;
                s.answer(u, op, error);
                if (error == 0) startGame();
                break;
            }
            case 15:
                if (!isOwner || target == null || target == p) {
                    s.answer(u, op, 2018);
                } else {
                    s.answer(u, op, 0);
                    all(152, WPacket_CR_GAME_PLAYER_KICKED_NTF.newBuilder().setKickedPlayerID(target.u.id).setText(bs(target.u.name + " was kicked out")).build());
                    players.remove(target);
                    if (target.u.room == this) target.u.room = null;
                    s.status(target.u);
                    fill();
                }
                break;
            case 16:
                if (!isOwner || target == null || target == p) s.answer(u, op, 2019);
                else {
                    s.answer(u, op, 0);
                    transferTo(target);
                }
                break;
            case 17: advanced(p, args); break;
            case 19: { // grab a role before the game
                int role = args.trim().matches("\\d+") ? Integer.parseInt(args.trim()) : 0;
                boolean free = robbing && robRoles.contains(role) && players.stream().noneMatch(q -> q.rob == role);
                if (free) p.rob = role;
                s.answer(u, op, free ? 0 : 2006);
                break;
            }
            default:
                if (game != null) game.operate(p, op, args, m.getTargetID());
                else s.answer(u, op, 2006);
        }
    }

    private void setting(Player p, String args) {
        int m = num(args, "mode", 0);
        Matcher pw = Pattern.compile("\"password\"\\s*:\\s*\"([^\"]*)\"").matcher(args);
        if (p.u.id != owner || stage != CUSTOM || m > 4) {
            s.answer(p.u, 13, 2006);
            return;
        }
        if (m > 0 && modeRoles(m).length < humans()) {
            s.answer(p.u, 13, 2020);
            return;
        }
        if (m > 0) mode = m;
        if (pw.find()) password = pw.group(1);
        while (players.size() > max() && removeRobot()) ;
        s.answer(p.u, 13, 0);
        settingChanged(m > 0);
        fill();
    }

    private void advanced(Player p, String args) {
        Map<Integer, Integer> roles = new LinkedHashMap<>();
        Matcher m = Pattern.compile("\\{[^{}]*\\}").matcher(args.substring(Math.max(0, args.indexOf("\"roles\""))));
        while (m.find()) {
            int role = num(m.group(), "roleID", 0), count = num(m.group(), "roleCount", 0);
            if (role > 0 && role < ROLE_NAMES.length && count > 0) roles.merge(role, count, Integer::sum);
        }
        int peoples = num(args, "peoples", 0);
        int total = roles.values().stream().mapToInt(Integer::intValue).sum();
        if (p.u.id != owner || stage != CUSTOM) {
            s.answer(p.u, 17, 2006);
        } else if (peoples != total || modeOf(peoples) == 0 || (mode == 4 && peoples < humans())
                || roles.keySet().stream().noneMatch(r -> Game.team(r) == 2)) {
            s.answer(p.u, 17, 2020);
        } else {
            advPeoples = peoples;
            advWin = num(args, "winCondition", 1);
            advPolice = num(args, "police", 1) != 0;
            advRoles = roles;
            s.answer(p.u, 17, 0);
            all(802, WPacket_CR_GAME_CUSTOM_ROOM_ADVANCE_MODE_SETTING_NTF.newBuilder().setAdvanceModeSettings(advanced()).build());
            if (mode == 4) {
                while (players.size() > max() && removeRobot()) ;
                settingChanged(true);
                fill();
            }
        }
    }

    private void settingChanged(boolean show) {
        WPacket_CR_GAME_ROOM_SETTING_CHANGED_BRD.Builder b = WPacket_CR_GAME_ROOM_SETTING_CHANGED_BRD.newBuilder().setRoomMode(mode)
                .setRoomPassword(bs(password)).setRoomPlayerAmount(max()).setRoomModeName(bs(modeName(this, mode)))
                .setPolice(police()).setWinConditionName(bs(winName(win()))).setIsShow(show);
        counts(roles()).forEach((role, count) -> b.addRoleCounters(WSGameRoomRoleCounterData.newBuilder()
                .setRoleID(role).setRoleCount(count).setRoleClass(Game.team(role))));
        all(151, b.build());
    }

    // ---- seats

    /** A matched game waits for every player to be ready until the deadline. */
    void prepare() {
        stage = PREPARE;
        deadline = GameServer.end(5 * GameServer.T);
        later(5 * GameServer.T, () -> {
            if (stage == PREPARE) disband();
        });
    }

    private void disband() {
        for (Player p : players) {
            if (p.bot || p.u.room != this) continue;
            long punish = p.u.punishedUntil - System.currentTimeMillis();
            push(p, 131, WPacket_CR_GAME_CLOSE_NTF.newBuilder().setMatchPunishEndTime(punish > 0 ? GameServer.end(punish) : 0).build());
            p.u.room = null;
            s.status(p.u);
        }
        close();
    }

    void close() {
        closed = true;
        s.mRooms.remove(id);
        for (Player p : players) if (p.u.room == this) p.u.room = null;
    }

    /** Robots take the free seats of a waiting custom room, so one player can start a game. */
    private void fill() {
        later(GameServer.ROBOT, () -> {
            if (!custom || stage != CUSTOM) return;
            while (players.size() < max()) {
                Player r = new Player(s.robot(), 3);
                players.add(r);
                for (Player q : players) {
                    if (q != r) push(q, 150, WPacket_CR_GAME_PLAYER_JOIN_ROOM_BRD.newBuilder().setPlayerData(playerData(r, q)).setText(bs(r.u.name + " joined the room")).build());
                }
            }
            robotOwnerStart();
        });
    }

    /** A robot gives its seat up (to a joining player or a smaller mode). */
    private boolean removeRobot() {
        for (int i = players.size() - 1; i >= 0; i--) {
            Player r = players.get(i);
            if (r.u.robot) {
                players.remove(i);
                all(143, WPacket_CR_GAME_PLAYER_LEAVE_NTF.newBuilder().setPlayerID(r.u.id).setText(bs(r.u.name + " left the room")).build());
                if (r.u.id == owner) transferTo(firstHuman());
                return true;
            }
        }
        return false;
    }

    private void transferTo(Player t) {
        if (t == null) return;
        owner = t.u.id;
        t.state = 3;
        all(153, WPacket_CR_GAME_ROOM_OWNER_TRANSFER_BRD.newBuilder().setRoomOwnerID(owner).setHasPassword(!password.isEmpty())
                .setRoomCurrentMode(mode).setRoomSetting(setting()).setText(bs(t.u.name + " is the owner now")).build());
        robotOwnerStart();
    }

    /** A robot owner starts the game once the room is full and everyone is ready. */
    private void robotOwnerStart() {
        later(GameServer.T, () -> {
            Player o = ownerPlayer();
            if (o != null && o.u.robot && stage == CUSTOM && players.size() == max() && players.stream().allMatch(q -> q.state == 3)) startGame();
        });
    }

    /**
     * A matched game first offers the mode's roles but the villager for werewolf.rolePickMillis
     * (0: no offer); each player may grab one that nobody holds. They cost nothing here.
     */
    private void robRoles() {
        long millis = Long.getLong("werewolf.rolePickMillis", 0);
        if (millis <= 0) {
            startGame();
            return;
        }
        stage = 2;
        robbing = true;
        robRoles.clear();
        for (int role : roles()) if (role != 1 && !robRoles.contains(role)) robRoles.add(role);
        WPacket_CR_GAME_ROOM_ROB_ROLE_BRD.Builder b = WPacket_CR_GAME_ROOM_ROB_ROLE_BRD.newBuilder().setContext(bs("Grab a role"))
                .setDiamond(0).setMotionEndTime(GameServer.end(millis));
        for (int role : robRoles) b.addRobRoles(WSGameRobRoles.newBuilder().setRoleID(role).setDesc(bs(ROLE_NAMES[role])).setPrice(0));
        all(107, b.build());
        later(millis, () -> {
            robbing = false;
            startGame();
        });
    }

    void startGame() {
        game = new Game(this);
        game.start();
    }

    /** Back to the waiting room after a custom game: seats of leavers go, players ready again. */
    void reset() {
        game = null;
        stage = CUSTOM;
        players.removeIf(p -> p.bot && !p.u.robot);
        for (Player p : players) {
            p.role = p.dead = p.policeState = 0;
            p.police = p.revealed = false;
            p.state = p.u.robot || p.u.id == owner ? 3 : 1;
            s.status(p.u);
        }
        if (ownerPlayer() == null) transferTo(firstHuman());
        fill();
    }

    // ---- data the client reads

    List<WSGameRoleData> players(Player viewer) {
        List<WSGameRoleData> list = new ArrayList<>();
        for (Player p : players) list.add(playerData(p, viewer));
        return list;
    }

    WSGameRoleData playerData(Player p, Player viewer) {
        WSGameRoleData.Builder b = WSGameRoleData.newBuilder().setPlayerID(p.u.id).setUserID(p.u.id).setUserName(bs(p.u.name))
                .setPlayerImage(GameServer.image(p.u)).setChairID(players.indexOf(p) + 1).setRoleState(p.dead)
                .setIsOnline(p.online).setGameState(p.state).setIsPolice(p.police).setPoliceState(p.policeState)
                .setIsRobRole(p.rob != 0 && p.rob == p.role);
        if (game != null && (p == viewer || p.revealed || stage == 7)) b.setRoleID(p.role);
        if (game != null && p == viewer) b.setRoleData(game.roleData(p));
        return b.build();
    }

    WSGameRoomData roomData(Player viewer) {
        WSGameRoomData.Builder b = WSGameRoomData.newBuilder().setRoomID(id).setMaxMembers(max()).setRoomOwnerID(owner)
                .setRoomCurrentMode(mode).setRoomCurrentModeName(bs(modeName(this, mode))).setRoomSetting(setting())
                .setHasVoteRecords(true).setMotionEndTime(stage == PREPARE ? deadline : 0)
                .setVictoryCondition(bs(winName(win()))).setLoadingText(bs(roleText(roles())));
        counts(roles()).forEach((role, count) -> b.addRoleCounters(WSGameRoleCounter.newBuilder().setRoleID(role).setRoleCount(count)));
        if (game != null) game.fillRoom(b, viewer);
        return b.build();
    }

    private WSGameRoomSetting setting() {
        WSGameRoomSetting.Builder b = WSGameRoomSetting.newBuilder().setRoomPassword(bs(password)).setRoomSetPasswordCharge(0);
        for (int m = 1; m <= 4; m++) {
            int[] roles = modeRoles(m);
            WSGameRoomMode.Builder mb = WSGameRoomMode.newBuilder().setRoomMode(m).setRoomModeName(bs(modeName(this, m)))
                    .setRoomModeIcon(bs("")).setRoomRoleCountText(bs(roles.length + " players")).setRoomRoleTypeText(bs(roleText(roles)))
                    .setAdvanceMode(m == 4);
            if (m == 4) mb.setAdvanceModeSettings(advanced());
            b.addModes(mb);
        }
        return b.build();
    }

    /** The advanced mode: player counts with their role classes (villagers, wolves, gods). */
    private WSGameRoomSetAdvanceMode advanced() {
        WSGameRoomSetAdvanceMode.Builder b = WSGameRoomSetAdvanceMode.newBuilder().setPeoples(advPeoples).setWinCondition(advWin)
                .setPolice(advPolice).setConsumeDiamond(0);
        for (int w = 1; w <= 2; w++) b.addWinConditionOptions(WSGameRoomSetWinConditionOptionsData.newBuilder().setWinCondition(w).setWinConditionName(bs(winName(w))));
        int[][] classes = {{}, {1, 1, 1, 1}, {2, 2, 2, 2, 7}, {3, 4, 5, 6, 8}};
        String[] classNames = {"", "Villagers", "Werewolves", "Gods"};
        for (int m = 1; m <= 3; m++) {
            int n = MODE_ROLES[m].length;
            Map<Integer, Integer> left = new LinkedHashMap<>(n == advPeoples ? advRoles : counts(MODE_ROLES[m]));
            WSGameRoomSetPeoplesOptionsData.Builder o = WSGameRoomSetPeoplesOptionsData.newBuilder().setPeoples(n);
            for (int c = 1; c <= 3; c++) {
                WSGameRoomSetRoleClassRuleData.Builder rule = WSGameRoomSetRoleClassRuleData.newBuilder().setRoleClass(c)
                        .setRoleClassName(bs(classNames[c])).setMaxRoleCount(n / 3);
                for (int k = 0; k < classes[c].length; k++) {
                    int role = classes[c][k];
                    if (role <= 2 && k >= n / 3) continue; // as many villager and wolf cards as the class holds
                    boolean selected = left.getOrDefault(role, 0) > 0;
                    if (selected) left.merge(role, -1, Integer::sum);
                    rule.addRoles(WSGameRoomSetRolesData.newBuilder().setRoleID(role).setSelected(selected));
                }
                o.addRoleClassRules(rule);
            }
            b.addPeoplesOptions(o);
        }
        return b.build();
    }

    // ---- helpers

    int[] roles() {
        return modeRoles(mode);
    }

    int[] modeRoles(int m) {
        if (m != 4) return MODE_ROLES[m];
        List<Integer> list = new ArrayList<>();
        advRoles.forEach((role, count) -> {
            for (int i = 0; i < count; i++) list.add(role);
        });
        return list.stream().mapToInt(Integer::intValue).toArray();
    }

    int max() {
        return roles().length;
    }

    boolean police() {
        return mode == 4 ? advPolice : mode > 1;
    }

    int win() {
        return mode == 4 ? advWin : 1;
    }

    static int modeOf(int peoples) {
        for (int m = 1; m < MODE_ROLES.length; m++) if (MODE_ROLES[m].length == peoples) return m;
        return 0;
    }

    static String modeName(Room r, int m) {
        return m == 4 ? "Advanced " + r.advPeoples + " players" : MODE_ROLES[m].length + " players";
    }

    static String winName(int w) {
        return w == 2 ? "Kill all good" : "Kill one side";
    }

    static String roleText(int[] roles) {
        StringBuilder b = new StringBuilder();
        counts(roles).forEach((role, count) -> b.append(b.length() > 0 ? ", " : "").append(ROLE_NAMES[role]).append(count > 1 ? " x" + count : ""));
        return b.toString();
    }

    static Map<Integer, Integer> counts(int[] roles) {
        Map<Integer, Integer> map = new LinkedHashMap<>();
        for (int r : roles) map.merge(r, 1, Integer::sum);
        return map;
    }

    static int num(String json, String key, int def) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?(-?\\d+)").matcher(json);
        return m.find() ? Integer.parseInt(m.group(1)) : def;
    }

    Player player(User u) {
        return u == null ? null : player(u.id);
    }

    Player player(long userId) {
        for (Player p : players) if (p.u.id == userId) return p;
        return null;
    }

    Player ownerPlayer() {
        return player(owner);
    }

    private Player firstHuman() {
        for (Player p : players) if (!p.bot) return p;
        return null;
    }

    int humans() {
        return (int) players.stream().filter(p -> !p.bot).count();
    }

    private static WPacket_CR_GAME_PLAYER_READY_NTF ready(Player p) {
        return WPacket_CR_GAME_PLAYER_READY_NTF.newBuilder().setPlayerID(p.u.id).setIsReady(p.state == 3).setGameState(p.state).build();
    }

    private static MessageLite chat(User u, String text, boolean wolves) {
        return wolves ? WPacket_CR_GAME_ROOM_WOLFMAN_CHAT_MESSAGE_NTF.newBuilder().setSpeakerID(u.id).setContent(bs(text)).build()
                : WPacket_CR_GAME_ROOM_PLAYER_CHAT_MESSAGE_NTF.newBuilder().setSpeakerID(u.id).setContent(bs(text)).build();
    }

    /** To one seat, if a player (not a robot) still sits in it. */
    void push(Player p, int code, MessageLite m) {
        if (!p.bot && p.u.room == this) s.pushCR(p.u, code, m);
    }

    void all(int code, MessageLite m) {
        for (Player p : new ArrayList<>(players)) push(p, code, m);
    }

    Future<?> later(long millis, Runnable r) {
        return s.later(millis, () -> {
            if (!closed) r.run();
        });
    }
}
