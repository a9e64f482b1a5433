// Stands in for the game's socket server (login server, front server, game server and room server)
// on one loopback port: frames as tools/game/GameSocketManager reads them, bodies in the protobuf
// of src/main/proto. State lives in memory: users by user id, the match queue, rooms and games.
package standin.game;

import WPacket_CG.WPacketCG.*;
import WPacket_CR.WPacketCR.*;
import WSerialization_Data.WSerializationData.*;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {
    /** Length of a skill ask, a vote and the other stage timers (werewolf.stageMillis). */
    static final long T = Long.getLong("werewolf.stageMillis", 3000);
    /** How long robots take to act and to speak. */
    static final long ROBOT = Math.max(1, T / 3);
    /** The mode of quick-match games, by their players (werewolf.matchPlayers: 6, 9 or 12). */
    static final int MATCH_MODE = Math.max(1, Room.modeOf(Integer.getInteger("werewolf.matchPlayers", 9)));

    final Random mRandom = new Random(Long.getLong("werewolf.seed", System.nanoTime()));
    private final ScheduledExecutorService mLoop = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "game-standin");
        t.setDaemon(true);
        return t;
    });
    private final Set<Conn> mConns = ConcurrentHashMap.newKeySet();
    private final Map<Long, User> mUsers = new HashMap<>();
    private final Map<Long, Long> mSerials = new HashMap<>();
    final Map<Integer, Room> mRooms = new LinkedHashMap<>();
    private final List<User> mQueue = new ArrayList<>();
    private ServerSocket mServerSocket;
    private long mNextRobot = 900001;
    private int mNextMessage;

    /** A player: a signed-in user or a robot of this server. */
    static final class User {
        final long id;
        final boolean robot;
        String name, avatar = "";
        Conn conn;
        Room room;
        /** Till when (millis) the player may not search, after leaving a found match. */
        long punishedUntil;
        final Set<Long> friends = new HashSet<>();
        final List<WSGameChatMessage> unread = new ArrayList<>();

        User(long id, boolean robot, String name) {
            this.id = id;
            this.robot = robot;
            this.name = name;
        }
    }

    final class Conn {
        final Socket socket;
        final OutputStream out;
        User user;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(int category, int type, byte[] body) {
            ByteBuffer b = ByteBuffer.allocate(6 + body.length).order(ByteOrder.LITTLE_ENDIAN);
            b.putInt(6 + body.length).put((byte) category).put((byte) type).put(body);
            try {
                out.write(b.array());
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Little-endian writer of frame bodies. */
    static final class Out {
        final ByteArrayOutputStream o = new ByteArrayOutputStream();

        Out i(int v) {
            for (int k = 0; k < 32; k += 8) o.write(v >> k);
            return this;
        }

        Out b(byte[] d) {
            i(d.length);
            o.write(d, 0, d.length);
            return this;
        }

        Out s(String text) {
            return b(text.getBytes(StandardCharsets.UTF_8));
        }

        byte[] done() {
            return o.toByteArray();
        }
    }

    public int start(int port) {
        try {
            mServerSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Thread t = new Thread(this::acceptLoop, "game-standin-accept");
        t.setDaemon(true);
        t.start();
        return mServerSocket.getLocalPort();
    }

    public void stop() {
        try {
            mServerSocket.close();
        } catch (IOException ignored) {
        }
        mLoop.shutdownNow();
        for (Conn c : mConns) c.close();
    }

    /** Names a user in the seats, the lists and the notices (the API stand-in knows the profiles). */
    public void putUser(long userId, String name, String avatar) {
        mLoop.execute(() -> {
            User u = user(userId);
            u.name = name;
            u.avatar = avatar == null ? "" : avatar;
        });
    }

    /** A friend application from one user to another: the addressee is told (401). */
    public void friendApply(long from, long to) {
        mLoop.execute(() -> pushCG(user(to), 401, WPacket_CG_PLAYER_FRIENDS_APPLY_NTF.newBuilder()
                .setUserID((int) from).setUserName(bs(user(from).name)).setPlayerImage(image(user(from))).build()));
    }

    /** Two users became friends: each is told of the other (405). */
    public void friendAdd(long a, long b) {
        mLoop.execute(() -> {
            for (long[] pair : new long[][]{{a, b}, {b, a}}) {
                User u = user(pair[0]), f = user(pair[1]);
                u.friends.add(f.id);
                pushCG(u, 405, WPacket_CG_PLAYER_FRIENDS_ADD_NTF.newBuilder()
                        .setUserID((int) f.id).setUserName(bs(f.name)).setPlayerImage(image(f)).build());
            }
            // 405 carries no online state: each then learns where the other is now (404)
            status(user(a));
            status(user(b));
        });
    }

    /** A friendship ended: both sides are told (406). */
    public void friendRemove(long a, long b) {
        mLoop.execute(() -> {
            for (long[] pair : new long[][]{{a, b}, {b, a}}) {
                User u = user(pair[0]);
                u.friends.remove(pair[1]);
                pushCG(u, 406, WPacket_CG_PLAYER_FRIENDS_DEL_NTF.newBuilder().setUserID((int) pair[1]).build());
            }
        });
    }

    private void acceptLoop() {
        while (!mServerSocket.isClosed()) {
            try {
                Conn c = new Conn(mServerSocket.accept());
                mConns.add(c);
                Thread t = new Thread(() -> readLoop(c), "game-standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Conn c) {
        try (DataInputStream in = new DataInputStream(c.socket.getInputStream())) {
            byte[] head = new byte[6];
            while (true) {
                in.readFully(head);
                ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                byte[] body = new byte[Math.max(0, h.getInt() - 6)];
                byte category = h.get(), type = h.get();
                in.readFully(body);
                mLoop.execute(() -> onFrame(c, category, type, ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN)));
            }
        } catch (IOException | RuntimeException e) {
            mConns.remove(c);
            if (!mLoop.isShutdown()) mLoop.execute(() -> onClose(c));
        }
    }

    /** The one dispatcher: every frame of every connection runs here, on the server's own thread. */
    private void onFrame(Conn c, byte category, byte type, ByteBuffer b) {
        try {
            if (category == 0 && type == 5) {
                c.send(0, 6, new byte[0]); // heartbeat
            } else if (category == 1 && type == 1) {
                // login ask and front-server enter share the bytes: the enter body is just the serial
                if (b.remaining() != 8) {
                    login(c, b);
                } else if (mSerials.containsKey(b.getLong(0))) {
                    enter(c, mSerials.get(b.getLong(0)), false);
                } else {
                    c.send(1, 3, new byte[]{0, 0}); // unknown serial: the client goes back to the login server
                    c.close();
                }
            } else if (category == 2 && type == 1) {
                Long userId = mSerials.get(b.getLong());
                if (userId == null) c.send(2, 3, new byte[]{0, 0});
                else enter(c, userId, true);
            } else if (category == 3 && type == 2 && c.user != null) {
                b.getInt(); // entity id: the connection already says who is calling
                String method = new String(bytes(b), StandardCharsets.UTF_8);
                int code = b.getInt();
                call(c.user, "recv".equals(method), code, b.remaining() >= 4 ? bytes(b) : new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void call(User u, boolean cg, int code, byte[] p) throws Exception {
        Room r = u.room;
        switch ((cg ? 0 : 1000) + code) {
            case 100: search(u); break;
            case 102: pushCG(u, 103, WPacket_CG_DISCARD_MATCH_GAME_ANS.newBuilder().setErrorID(mQueue.remove(u) ? 0 : 2006).build()); break;
            case 110: createRoom(u); break;
            case 120: joinRoomNumber(u, WPacket_CG_PLAYER_JOIN_ROOM_SYN.parseFrom(p).getRoomID()); break;
            case 301: roomList(u); break;
            case 500: chat(u, WPacket_CG_PLAYER_CHAT_MESSAGE_ASK.parseFrom(p)); break;
            case 1100: {
                WPacket_CR_GAME_JOIN_SYN m = WPacket_CR_GAME_JOIN_SYN.parseFrom(p);
                Room t = mRooms.get(m.getRoomID());
                if (t == null) pushCR(u, 102, WPacket_CR_GAME_JOIN_NAK.newBuilder().setErrorID(2002).build());
                else t.join(u, m.getRoomPassword().toStringUtf8());
                break;
            }
            case 1103:
                if (r != null) r.sync(u);
                else pushCR(u, 105, WPacket_CR_GAME_ROOM_DATA_NAK.newBuilder().setErrorID(2002).build());
                break;
            case 1110: if (r != null) r.ready(u, WPacket_CR_GAME_PLAYER_READY_ASK.parseFrom(p).getIsReady()); break;
            case 1120:
                if (r != null) r.leave(u);
                else pushCR(u, 121, WPacket_CR_GAME_PLAYER_LEAVE_ANS.newBuilder().setErrorID(0).build());
                break;
            case 1208:
                if (r != null) r.operate(u, WPacket_CR_GAME_ROLE_EXEC_OP_ASK.parseFrom(p));
                else answer(u, WPacket_CR_GAME_ROLE_EXEC_OP_ASK.parseFrom(p).getOperation(), 2002);
                break;
            case 1475: if (r != null && r.game != null) r.game.policeQuit(r.player(u)); break;
            case 1511: invite(u, WPacket_CR_ROOM_INVITE_FRIENDS_ASK.parseFrom(p)); break;
            default: break; // 701 (a robot voice played out): robots here speak without voice
        }
    }

    private void login(Conn c, ByteBuffer b) {
        b.get(); // login mode
        User u = user(userIdOf(new String(bytes(b), StandardCharsets.UTF_8)));
        long serial = mRandom.nextLong() & Long.MAX_VALUE;
        mSerials.put(serial, u.id);
        Out o = new Out();
        o.o.write(0);
        o.o.write(0); // int16 result 0
        o.i((int) serial).i((int) (serial >>> 32)).i((int) u.id)
                .s(mServerSocket.getInetAddress().getHostAddress()).s(String.valueOf(mServerSocket.getLocalPort()))
                .s("{\"userId\":" + u.id + ",\"nickname\":\"" + u.name.replace("\"", "") + "\"}");
        c.send(1, 2, o.done());
    }

    /** The token the client sends is Base64 of the API's token; the user id is the number in it. */
    static long userIdOf(String token) {
        String text = token.trim();
        try {
            text = new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ignored) {
        }
        Matcher m = Pattern.compile("(?i)user_?id\\W{0,3}(\\d{1,12})").matcher(text);
        if (m.find()) return Long.parseLong(m.group(1));
        m = Pattern.compile("\\d{1,12}").matcher(text);
        return m.find() ? Long.parseLong(m.group()) : Math.abs(text.hashCode() % 1000000);
    }

    private void enter(Conn c, long userId, boolean again) {
        User u = user(userId);
        Conn old = u.conn;
        u.conn = c;
        c.user = u;
        if (old != null && old != c) old.close();
        if (again) {
            c.send(2, 2, new byte[]{1});
        } else {
            c.send(1, 2, new Out().i((int) u.id).done());
            c.send(3, 1, new Out().i((int) u.id).s("enterWorld").done());
            Room r = u.room;
            pushCG(u, 1, WPacket_CG_SYNCH_PLAYER_DATA_NTF.newBuilder().setPlayerID(u.id).setRoomID(r == null ? 0 : r.id)
                    .setServerTime((int) (System.currentTimeMillis() / 1000)).setImSign(bs("sign-" + u.id))
                    .setIsGamePlaying(r != null && r.game != null && r.stage != 7).build());
            WPacket_CG_PLAYER_FRIENDS_BOOT_NTF.Builder boot = WPacket_CG_PLAYER_FRIENDS_BOOT_NTF.newBuilder().setUserID((int) u.id);
            for (long id : u.friends) boot.addFriends(friend(user(id)));
            Map<Long, WSGameUserChatMessage.Builder> bySender = new LinkedHashMap<>();
            for (WSGameChatMessage m : u.unread) {
                bySender.computeIfAbsent(m.getUserID(), k -> WSGameUserChatMessage.newBuilder().setSendUserID(k)).addChatMessages(m);
            }
            bySender.values().forEach(boot::addUserChatMessages);
            u.unread.clear();
            pushCG(u, 400, boot.build());
        }
        if (u.room != null) u.room.online(u, true);
        status(u);
    }

    private void onClose(Conn c) {
        User u = c.user;
        if (u == null || u.conn != c) return;
        u.conn = null;
        mQueue.remove(u);
        if (u.room != null) u.room.online(u, false);
        status(u);
    }

    // ---- game server (method "recv")

    private void search(User u) {
        if (u.room != null && u.room.game != null) {
            pushCG(u, 101, WPacket_CG_START_MATCH_GAME_ANS.newBuilder().setErrorID(2009).build());
            return;
        }
        long punish = u.punishedUntil - System.currentTimeMillis();
        if (punish > 0) { // refused with the seconds left
            pushCG(u, 101, WPacket_CG_START_MATCH_GAME_ANS.newBuilder().setErrorID(2021).setMatchPunishRemainTime((int) ((punish + 999) / 1000)).build());
            return;
        }
        if (!mQueue.contains(u)) mQueue.add(u);
        pushCG(u, 101, WPacket_CG_START_MATCH_GAME_ANS.newBuilder().setErrorID(0).build());
        for (User q : mQueue) pushCG(q, 104, matchState(mQueue.size()));
        later(T, this::match);
    }

    private WPacket_CG_UPDATE_MATCH_STATE_NTF matchState(int count) {
        return WPacket_CG_UPDATE_MATCH_STATE_NTF.newBuilder().setRequirePeople(Room.MODE_ROLES[MATCH_MODE].length).setPeopleCount(count).build();
    }

    /** Seats the waiting players of the queue with robots in a new game and tells them its room. */
    private void match() {
        if (mQueue.isEmpty()) return;
        Room r = new Room(this, newRoomId(), false, 0);
        r.mode = MATCH_MODE;
        while (!mQueue.isEmpty() && r.players.size() < r.max()) {
            User u = mQueue.remove(0);
            if (u.room != null) u.room.leave(u);
            u.room = r;
            r.players.add(new Room.Player(u, 1));
        }
        while (r.players.size() < r.max()) r.players.add(new Room.Player(robot(), 3));
        r.prepare();
        for (Room.Player p : r.players) {
            if (p.bot) continue;
            pushCG(p.u, 104, matchState(r.max()));
            pushCG(p.u, 200, WPacket_CG_GAME_JOIN_NTF.newBuilder().setRoomID(r.id).build());
            status(p.u);
        }
    }

    private void createRoom(User u) {
        if (u.room != null && u.room.game != null) {
            pushCG(u, 112, WPacket_CG_CREATE_CUSTOM_ROOM_NAK.newBuilder().setErrorID(2009).build());
            return;
        }
        if (u.room != null) u.room.leave(u);
        Room r = new Room(this, newRoomId(), true, u.id);
        pushCG(u, 111, WPacket_CG_CREATE_CUSTOM_ROOM_ACK.newBuilder().setRoomID(r.id).build());
    }

    private void joinRoomNumber(User u, int roomId) {
        Room r = mRooms.get(roomId);
        int error = r == null || !r.custom ? 2002 : r.stage != Room.CUSTOM ? 2005
                : r.player(u) == null && r.humans() >= r.max() ? 2014 : 0;
        if (error != 0) pushCG(u, 122, WPacket_CG_PLAYER_JOIN_ROOM_NAK.newBuilder().setErrorID(error).build());
        else pushCG(u, 121, WPacket_CG_PLAYER_JOIN_ROOM_ACK.newBuilder().setRoomID(roomId).build());
    }

    private void roomList(User u) {
        WPacket_CG_GAME_CUSTOM_ROOM_LIST_ANS.Builder b = WPacket_CG_GAME_CUSTOM_ROOM_LIST_ANS.newBuilder().setErrorID(0);
        for (Room r : mRooms.values()) {
            Room.Player owner = r.ownerPlayer();
            if (!r.custom || r.stage != Room.CUSTOM || owner == null) continue;
            b.addRooms(WSGameRooms.newBuilder().setRoomID(r.id).setPlayer(r.playerData(owner, null))
                    .setCurrentPlayerAmount(r.humans()).setRoomModePlayerAmount(r.max()).setIsPassword(!r.password.isEmpty())
                    .setRoomModeName(bs(Room.modeName(r, r.mode))).setRoleContext(bs(Room.roleText(r.roles()))));
        }
        pushCG(u, 302, b.build());
    }

    private void chat(User u, WPacket_CG_PLAYER_CHAT_MESSAGE_ASK m) {
        User to = user(m.getUserID());
        WSGameChatMessage.Builder msg = WSGameChatMessage.newBuilder().setMessageID(bs("m" + (++mNextMessage)))
                .setMessage(m.getMessage()).setSendTime(System.currentTimeMillis());
        WSGameChatMessage toFriend = msg.setUserID(u.id).setIsMySend(false).build();
        if (to.conn != null) pushCG(to, 502, WPacket_CG_PLAYER_CHAT_MESSAGE_NTF.newBuilder().setChatMessage(toFriend).build());
        else to.unread.add(toFriend);
        pushCG(u, 502, WPacket_CG_PLAYER_CHAT_MESSAGE_NTF.newBuilder().setChatMessage(msg.setUserID(to.id).setIsMySend(true)).build());
    }

    private void invite(User u, WPacket_CR_ROOM_INVITE_FRIENDS_ASK m) {
        if (u.room == null) return;
        for (long id : m.getFriendsList()) {
            pushCG(user(id), 410, WPacket_CG_PLAYER_FRIENDS_INVITE_ROOM_NTF.newBuilder().setPlayerID(id).setInvitePlayer(friend(u))
                    .setRoomID(u.room.id).setMotionEndTime(end(60000)).build());
        }
    }

    /** Tells the online friends of a user where the user is now (404). */
    void status(User u) {
        if (u.robot) return;
        WSGameFriends f = friend(u);
        for (long id : u.friends) {
            pushCG(mUsers.get(id), 404, WPacket_CG_PLAYER_FRIENDS_STATE_NTF.newBuilder().setUserID(f.getUserID())
                    .setIsOnline(f.getIsOnline()).setGameState(f.getGameState()).setRoomID(f.getRoomID()).build());
        }
    }

    private WSGameFriends friend(User u) {
        Room r = u.room;
        int state = r == null ? 0 : r.custom && r.game == null ? 2 : 1; // idle, in a room, in a game
        return WSGameFriends.newBuilder().setUserID((int) u.id).setIsOnline(u.conn != null).setGameState(state)
                .setRoomID(r == null ? 0 : r.id).setUserName(bs(u.name)).setPlayerImage(image(u)).build();
    }

    // ---- helpers shared with Room and Game

    User user(long id) {
        return mUsers.computeIfAbsent(id, k -> new User(k, false, "Player " + k));
    }

    User robot() {
        long id = mNextRobot++;
        return new User(id, true, "Robot " + (id - 900000));
    }

    private int newRoomId() {
        int id;
        do id = 100000 + mRandom.nextInt(900000); while (mRooms.containsKey(id));
        return id;
    }

    void pushCG(User u, int code, MessageLite m) {
        push(u, "recv", code, m.toByteArray());
    }

    void pushCR(User u, int code, MessageLite m) {
        push(u, "room", code, m == null ? null : m.toByteArray());
    }

    /** A FROM_SERVER frame: entity id, method, code, then the sized body (none when null). */
    private void push(User u, String method, int code, byte[] body) {
        if (u == null || u.conn == null) return;
        Out o = new Out().i((int) u.id).s(method).i(code);
        if (body != null) o.b(body);
        u.conn.send(3, 1, o.done());
    }

    void answer(User u, int operation, int error) {
        pushCR(u, 209, WPacket_CR_GAME_ROLE_EXEC_OP_ANS.newBuilder().setErrorID(error).setOperation(operation).build());
    }

    Future<?> later(long millis, Runnable r) {
        return mLoop.schedule(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, millis, TimeUnit.MILLISECONDS);
    }

    int rnd(int bound) {
        return mRandom.nextInt(bound);
    }

    /** A time on the server clock in seconds, millis from now, as the client counts down to it. */
    static int end(long millis) {
        return (int) ((System.currentTimeMillis() + millis + 999) / 1000);
    }

    static ByteString bs(String text) {
        return ByteString.copyFromUtf8(text == null ? "" : text);
    }

    static WSPlayerImage image(User u) {
        return WSPlayerImage.newBuilder().setOriginal(bs(u.avatar)).setSmall(bs(u.avatar)).build();
    }

    private static byte[] bytes(ByteBuffer b) {
        byte[] d = new byte[Math.max(0, Math.min(b.getInt(), b.remaining()))];
        b.get(d);
        return d;
    }
}
