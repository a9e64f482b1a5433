/*
 * Acts as a second player for the friends tests. The constructor signs up a fresh account by phone
 * captcha and sets its nickname, and call makes authorised HTTP requests. connect opens a game
 * socket whose background thread collects incoming friend chats into chats. Socket frames are a
 * little-endian int length that counts its own 6-byte header, then a category byte, a type byte
 * and the body. send writes frames and read takes them apart. chat writes to the socket connect
 * opened, so connect must run first.
 */
package com.lornenix.games.werewolf.activity.friend;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.google.protobuf.ByteString;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Base64;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import WPacket_CG.WPacketCG;
import standin.StandIns;

/**
 * The other player of a friends test, beside the app's own: a new user of the API stand-in signed
 * in over its HTTP paths and, for chats, a second socket client speaking the game server's frames.
 */
public final class Peer {
    final int id;
    private final String token;
    /** The chats friends sent to this player, as they arrive. */
    final BlockingQueue<String> chats = new LinkedBlockingQueue<>();
    private OutputStream mOut;

    public Peer(String nickname) throws Exception {
        // A random 8-digit suffix from 10000000 to 99999999 gives each peer a new phone number, so
        // each run signs up a new user.
        String phone = "139" + (10000000 + new Random().nextInt(90000000));
        // token is still null during the first two calls, so call sends them without the
        // authorize-token header.
        call("POST", "/api/login/telephone/captcha", "telephone=" + phone);
        JSONObject login = call("PUT", "/api/login/telephone", "telephone=" + phone + "&captcha=" + StandIns.api.captchaFor(phone));
        token = login.getString("authorizeToken");
        id = login.getJSONObject("user").getInt("userId");
        call("PUT", "/api/me", "nickname=" + nickname + "&gender=1");
    }

    /** An API call as this player; answers its data. */
    public JSONObject call(String method, String path, String params) throws Exception {
        // Parameters always travel in the query string, whatever the method.
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("werewolf.devServer") + path + "?" + params).openConnection();
        http.setRequestMethod(method);
        if (token != null) http.setRequestProperty("authorize-token", base64());
        JSONObject answer = new JSONObject(new String(http.getInputStream().readAllBytes(), UTF_8));
        // Any non-zero errno fails the test, with the whole answer as the message.
        assertEquals(answer.toString(), 0, answer.getInt("errno"));
        return answer.getJSONObject("data");
    }

    /** Signs in on the game socket: the login answer's serial enters the front server. */
    void connect() throws Exception {
        JSONObject server = call("GET", "/api/boot", "").getJSONObject("loginServer");
        Socket socket = new Socket(server.getString("ip"), server.getInt("port"));
        mOut = socket.getOutputStream();
        byte[] t = base64().getBytes(UTF_8);
        // Login body: a byte 1, the length of the base64 token, then the token; the 5 in 5 +
        // t.length covers the byte and the int.
        send(1, 1, le(5 + t.length).put((byte) 1).putInt(t.length).put(t).array());
        DataInputStream in = new DataInputStream(socket.getInputStream());
        ByteBuffer login = read(in);
        // Skips a short before the long that is sent back to enter the front server.
        login.getShort();
        send(1, 1, le(8).putLong(login.getLong()).array());
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    ByteBuffer b = read(in);
                    // The conditions read the body in order and stop at the first miss: category
                    // 3, a non-negative leading int, the method name recv, then code 502. Each
                    // getInt moves the position, so the order of the checks must follow the frame
                    // layout.
                    if (b.get(4) != 3 || b.getInt() < 0 || !"recv".equals(new String(bytes(b), UTF_8)) || b.getInt() != 502) continue;
                    WPacketCG.WPacket_CG_PLAYER_CHAT_MESSAGE_NTF m = WPacketCG.WPacket_CG_PLAYER_CHAT_MESSAGE_NTF.parseFrom(bytes(b));
                    if (!m.getChatMessage().getIsMySend()) chats.add(m.getChatMessage().getMessage().toStringUtf8());
                }
            } catch (IOException e) {
                // the test is over
            }
        }, "peer-" + id);
        // As a daemon, the thread does not keep the JVM alive after the tests; it also ends when a
        // socket read fails.
        reader.setDaemon(true);
        reader.start();
    }

    /** Sends a chat to a friend (game server code 500). */
    void chat(int to, String text) throws IOException {
        byte[] m = WPacketCG.WPacket_CG_PLAYER_CHAT_MESSAGE_ASK.newBuilder().setUserID(to).setMessage(ByteString.copyFromUtf8(text)).build().toByteArray();
        // The 20 covers the sender id, the name length 4, the four bytes of recv, code 500 and the
        // message length, leaving m.length for the message itself.
        send(3, 2, le(20 + m.length).putInt(id).putInt(4).put("recv".getBytes(UTF_8)).putInt(500).putInt(m.length).put(m).array());
    }

    private String base64() {
        return Base64.getEncoder().encodeToString(token.getBytes(UTF_8));
    }

    /**
     * Synchronized and written in one call, so frames sent from different threads cannot
     * interleave.
     */
    private synchronized void send(int category, int type, byte[] body) throws IOException {
        mOut.write(le(6 + body.length).putInt(6 + body.length).put((byte) category).put((byte) type).put(body).array());
    }

    /** One frame; its category and type stay readable at 4 and 5, the body follows. */
    private static ByteBuffer read(DataInputStream in) throws IOException {
        byte[] head = new byte[6];
        in.readFully(head);
        // The length includes the header; Math.max keeps a length below 6 from giving a negative
        // read.
        byte[] frame = new byte[Math.max(6, ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt())];
        System.arraycopy(head, 0, frame, 0, 6);
        in.readFully(frame, 6, frame.length - 6);
        // Position 6 starts relative reads at the body, while the absolute get(4) still sees the
        // category byte.
        return (ByteBuffer) ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN).position(6);
    }

    private static byte[] bytes(ByteBuffer b) {
        byte[] d = new byte[b.getInt()];
        b.get(d);
        return d;
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }
}
