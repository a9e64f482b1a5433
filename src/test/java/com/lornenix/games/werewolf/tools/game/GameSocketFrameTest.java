/*
 * Plays a round trip of room chat against a front server faked on a loopback socket. The server
 * thread checks that the client's enter frame carries serial number 7 and acknowledges with entity
 * id 42. It then reads the chat call and answers with a room chat notification that echoes the
 * sender id and text. Meanwhile the test thread points UserBaseInfo at the socket, observes
 * GameSocketManager and pumps the main looper. Once the ack has set the entity id, it sends the
 * chat once and waits for the notifications.
 */
package com.lornenix.games.werewolf.tools.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.socketInfo.BaseSocketInfo;
import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;
import com.lornenix.games.werewolf.info.socketInfo.NotifyInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomChatInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendGameChatInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import WPacket_CR.WPacketCR;

/** A room chat frame goes out through GameSocketManager and its answer comes back through NotifyInfo. */
@RunWith(RobolectricTestRunner.class)
public class GameSocketFrameTest {

    /** Reads one frame as the server sees it: the body after the 6-byte header. */
    private static ByteBuffer readFrame(DataInputStream in, FrontServerProtocol expected) throws Exception {
        // Every frame starts with a 4-byte little-endian length that counts the header too, then
        // two protocol bytes.
        byte[] head = new byte[6];
        in.readFully(head);
        ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        // A length field of 14, for example, leaves an 8-byte body.
        byte[] body = new byte[h.getInt() - 6];
        // The two get calls run left to right, so the first and second protocol bytes are passed
        // in that order.
        assertEquals(expected, FrontServerProtocol.getTargetProtocol(h.get(), h.get()));
        in.readFully(body);
        return ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void writeFrame(OutputStream out, FrontServerProtocol protocol, ByteBuffer body) throws Exception {
        // body.position() is the count of bytes put so far, so only the filled part is sent: a
        // body of one int gives a 10-byte frame with 10 in its length field.
        ByteBuffer b = ByteBuffer.allocate(6 + body.position()).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(b.capacity()).put(protocol.getProtocolBytes()).put(body.array(), 0, body.position());
        out.write(b.array());
        out.flush();
    }

    /**
     * Reads a string as the frames carry it: a 4-byte length, then that many UTF-8 bytes.
     */
    private static String string(ByteBuffer b) {
        byte[] s = new byte[b.getInt()];
        b.get(s);
        return new String(s, StandardCharsets.UTF_8);
    }

    @Test
    public void roomChatRoundTrip() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getLocalPort below.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread frontServer = new Thread(() -> {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                assertEquals(7L, readFrame(in, FrontServerProtocol.PROTOCOL_ENTER_SYNC).getLong());
                writeFrame(s.getOutputStream(), FrontServerProtocol.PROTOCOL_ENTER_ACK,
                        ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(42));
                ByteBuffer ask = readFrame(in, FrontServerProtocol.PROTOCOL_CALL_SERVER);
                assertEquals(42, ask.getInt());
                // The call body holds the entity id from the ack, the length-prefixed name
                // forwardToRoomServer, the int 208 and a length-prefixed protobuf message.
                assertEquals("forwardToRoomServer", string(ask));
                assertEquals(208, ask.getInt());
                byte[] proto = new byte[ask.getInt()];
                ask.get(proto);
                WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK op = WPacketCR.WPacket_CR_GAME_ROLE_EXEC_OP_ASK.parseFrom(proto);
                // The notification reuses the ask's player id and arguments, so the final
                // assertions prove that both survived the trip.
                byte[] ntf = WPacketCR.WPacket_CR_GAME_ROOM_PLAYER_CHAT_MESSAGE_NTF.newBuilder()
                        .setSpeakerID(op.getPlayerID()).setContent(op.getArguments()).build().toByteArray();
                ByteBuffer reply = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
                // Reply body: entity id, the 4-byte name room with its length, 600, then the
                // notification with its length.
                reply.putInt(42).putInt(4).put("room".getBytes()).putInt(600).putInt(ntf.length).put(ntf);
                writeFrame(s.getOutputStream(), FrontServerProtocol.PROTOCOL_FROM_SERVER, reply);
                // Keeps the connection open while the client reads the reply; leaving the try
                // block closes the socket.
                Thread.sleep(2000);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        frontServer.start();

        UserBaseInfo.setSocketServerAddr("127.0.0.1");
        UserBaseInfo.setSocketServerPort(String.valueOf(server.getLocalPort()));
        UserBaseInfo.setSocketSerialNum(7);
        // A thread-safe list, because the loop reads its size while the observer may add to it.
        List<BaseSocketInfo> received = new CopyOnWriteArrayList<>();
        GameSocketManager manager = GameSocketManager.getInstance();
        Observer observer = (o, arg) -> {
            NotifyInfo notify = (NotifyInfo) arg;
            if (notify.getNotifyType() == NotifyInfo.NotifyType.RECEIVE_DATA) received.add(notify.getInfo());
        };
        manager.addObserver(observer);
        manager.init(30, 60, 30);
        manager.doReConnectToFrontServer();
        boolean sent = false;
        // At most 100 rounds, each advancing the main looper 100 ms and sleeping 20 ms for the
        // socket thread; the loop stops after two RECEIVE_DATA notifications.
        for (int i = 0; i < 100 && received.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            // The chat is sent only once, after the client has taken entity id 42 from the fake
            // ack.
            if (!sent && UserBaseInfo.getGameEntityId() == 42) {
                manager.doSendPacket(new SendGameChatInfo(5L, 9, "hello", false));
                sent = true;
            }
            Thread.sleep(20);
        }
        manager.deleteObserver(observer);
        manager.doDisConnect(false, false);
        server.close();

        // The chat notification is taken as the last one received.
        ReceiveGameRoomChatInfo chat = (ReceiveGameRoomChatInfo) received.get(received.size() - 1);
        assertEquals(5L, chat.getFromPlayerId());
        assertEquals("hello", chat.getRoomContent());
    }
}
