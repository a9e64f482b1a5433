/*
 * Keeps one TCP SocketChannel to either a login server or a front server and turns its traffic
 * into Observer notifications on the main looper. Every connection goes through doDisConnect: a
 * DisconnectThread tears down the channel, threads and timer, then posts a fresh ConnectThread,
 * with up to five retries in a row. After connecting, a posted task starts three threads and a
 * once-a-second timer. SendThread drains mSendTaskQueue, ReceiveThread parses frames into
 * mReceiveQueue, and ReceiveHandlerThread forwards them. Call setLoginAddr before init or
 * tryConnect, otherwise nothing connects.
 */
package com.lornenix.games.werewolf.tools.game;

import android.os.CountDownTimer;
import android.os.Looper;
import android.text.TextUtils;

import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.common.user.UserToken;
import com.lornenix.games.werewolf.info.socketInfo.FrontServerProtocol;
import com.lornenix.games.werewolf.info.socketInfo.NotifyInfo;
import com.lornenix.games.werewolf.info.socketInfo.NotifyInfo.NotifyType;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.BaseSendInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendEnterServerSyncInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendHeartBeatInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendLoginInfo;
import com.lornenix.games.werewolf.info.socketInfo.sendInfo.SendLoginInfo.LoginModeEnum;
import com.lornenix.games.werewolf.tools.task.ITaskHandler;
import com.lornenix.games.werewolf.tools.task.Task;
import com.lornenix.games.werewolf.utils.LogUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.util.Observable;
import java.util.concurrent.LinkedBlockingQueue;

public class GameSocketManager extends Observable {
	/**
	 * Outgoing packets wait here until SendThread takes them. doSendPacket drops packets while no
	 * channel is connected, so nothing queues between connections.
	 */
	private final LinkedBlockingQueue<BaseSendInfo> mSendTaskQueue = new LinkedBlockingQueue<BaseSendInfo>();
	private final LinkedBlockingQueue<NotifyInfo> mReceiveQueue = new LinkedBlockingQueue<NotifyInfo>();

	/**
	 * Holds -1 while no write is in progress. SendThread sets it just around the blocking write so
	 * onTimeTick can see a write that is stuck.
	 */
	private long mSendBeginTime = -1;
	/**
	 * Reset when a connection is made and refreshed on every header read, so it drives both the
	 * heartbeat and the receive timeout.
	 */
	private long mLastReceiveTime;// 上一次接收数据的时间
	private SocketAddress mSocketAddr;
	private SocketChannel mSocketChannel;
	
	private ConnectThread mConnectThread;
	private SendThread mSendThread;
	private ReceiveThread mReceiveThread;
	private DisconnectThread mDisconnectThread;
	/**
	 * Created on the first getInstance call and then shared by every caller, including
	 * ConnectThread when it queues its first packet.
	 */
	private static GameSocketManager mSocketManager;
	public enum ConnectState {
		Disconnected, Disconnecting, Connecting, Connected
	}
	
	/**
	 * Timeout and heartbeat values are held in milliseconds, converted by init from seconds.
	 */
	private long sendTimeout;
	private long receiveTimeout;
	private long heartBeatTime;
	private ConnectState mConnectState = ConnectState.Disconnected;
	private ReceiveHandlerThread mReceiveHandlerThread;
	private HeartBeatTimer mHeartBeatTimer;
	
	private String loginServerIp;//loginserver 地址
	private int loginServerPort;//loginsertver 端口
	private ProtocolType mProtocolType = ProtocolType.LoginProtocol;//当前发送的数据的协议类型
	
	/**
	 * Stays true from sending a heartbeat until its reply arrives, so onTimeTick never has more
	 * than one heartbeat outstanding.
	 */
	private boolean isSendingHeartBeat = false;
	private boolean isReconnect = true;//是否重连
	private boolean isBackToLogin = false;//是否重新尝试建立loginserver连接
	/**
	 * Counts reconnect attempts since the last successful connect or tryConnect. DisconnectThread
	 * stops reconnecting once it reaches MAX_RECONNECT_TIME.
	 */
	private int retryTime;
	private static final int MAX_RECONNECT_TIME = 5;
	
	public static GameSocketManager getInstance(){
		if(null == mSocketManager){
			mSocketManager = new GameSocketManager();
		}
		return mSocketManager;
	}
	
	/**
	 * 初始化 
	 * @param heartBeatTime 距上次接收数据超过该时间（秒）后发送心跳
	 * @param receiveTimeout 数据接收超时时间（秒）
	 * @param sendTimeout 数据发送超时时间（秒）
	 */
	public void init(int heartBeatTime, int receiveTimeout, int sendTimeout){
		// Multiplying by a long literal keeps the product in long, so 30 seconds becomes 30000 ms.
		this.sendTimeout = sendTimeout * 1000L;
		this.receiveTimeout = receiveTimeout * 1000L;
		this.heartBeatTime = heartBeatTime * 1000L;
		mConnectState = ConnectState.Disconnected;
		tryConnect();
	}
	
	public void tryConnect(){
		isReconnect = true;
		retryTime = 0;//loginserver连接的重连次数置为0
		// An empty IP, or a port of 0 or 65535 and above, makes this a silent no-op. For example,
		// port 0 never connects.
		if(!TextUtils.isEmpty(loginServerIp) && loginServerPort >0 && loginServerPort <65535){
			doConnectToLoginServer();
		}
	}
	
	/**
	 * 断开socket连接
	 * @param isReconnect 是否需要重连socket
	 * @param isBackToLogin 是否需要退回到loginServer
	 */
	public void doDisConnect(boolean isReconnect, boolean isBackToLogin) {
		LogUtils.d("yh_test", "尝试断开连接   是否需要重连" + isReconnect + " 是否需要退回到loginServer   " + isBackToLogin);
		// If a teardown is already running, the call is ignored along with its flags, so the first
		// caller's reconnect choice wins.
		if(mConnectState == ConnectState.Disconnecting || getDisconnectThread().isAlive()){
			LogUtils.d("yh_test", "正在处于断开连接");
			return;
		}
		
		this.isSendingHeartBeat = false;
		// DisconnectThread reads these flags after teardown to decide whether to reconnect and to
		// which address.
		this.isReconnect = isReconnect;
		this.isBackToLogin = isBackToLogin;
		getDisconnectThread().start();//真正的断开操作
		LogUtils.d("yh_test", "开始断开操作");
	}
	
	/**
	 * 发送数据
	 * @param info 发送的数据信息
	 */
	public void doSendPacket(BaseSendInfo info){
		// Packets queued before the channel exists or after it closes are dropped silently.
		if (mSocketChannel == null || !mSocketChannel.isConnected()) {
			return;
		}
		synchronized (mSendTaskQueue) {
			try {
				// The queue is unbounded, so put never waits for space.
				mSendTaskQueue.put(info);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean isConnected() {
		return mConnectState == ConnectState.Connected;
	}
	
	//连接状态变更为已连接
	public void connectSuccess() {
		mConnectState = ConnectState.Connected;

	}
	
	//发送心跳
	private void sendHeartBeatPacket() {
		LogUtils.d("yh_test", "发送心跳请求");
		this.isSendingHeartBeat = true;
		doSendPacket(new SendHeartBeatInfo());
	}
	
	/**
	 * 重连到frontserver
	 */
	public void doReConnectToFrontServer() {
		LogUtils.d("yh_test", "重连到frontServer");
		// Switching servers means setting the target and then disconnecting with reconnect on.
		// isBackToLogin is false, so DisconnectThread keeps this front-server address.
		mProtocolType = ProtocolType.FrontServerProtocol;
		// The port arrives as text. A non-numeric value makes Integer.valueOf throw
		// NumberFormatException here, before any disconnect starts.
		mSocketAddr = new InetSocketAddress(UserBaseInfo.getSocketServerAddr(), Integer.valueOf(UserBaseInfo.getSocketServerPort()));
		doDisConnect(true, false);
	}
	
	/**
	 *重连到loginserver 
	 */
	public void doConnectToLoginServer(){
		LogUtils.d("yh_test", "重连到LoginServer");
		mProtocolType = ProtocolType.LoginProtocol;
		mSocketAddr = new InetSocketAddress(loginServerIp, loginServerPort);
		doDisConnect(true, true);
	}

	/**
	 * Runs once per timer tick. Example with heartBeatTime 10 s and receiveTimeout 30 s: after 11
	 * s of silence one heartbeat goes out, and after 31 s RECEIVE_TIMEOUT is posted and a
	 * reconnect to the login server begins.
	 */
	private void onTimeTick() {
		if (mSocketChannel == null || !mSocketChannel.isConnected()) {
			return;
		}
		long currentTime = System.currentTimeMillis();
		if (!isSendingHeartBeat && currentTime - mLastReceiveTime > heartBeatTime) {// 获取上一次接收数据的时间和现在的时间 的差值 大于预设值
			sendHeartBeatPacket();
		}
		// A send timeout only notifies, without disconnecting, and repeats on every tick while the
		// write stays blocked.
		if (mSendBeginTime != -1 && currentTime - mSendBeginTime > sendTimeout) {
			LogUtils.d("yh_test", "发送超时");
			sendNotifyToFront(new NotifyInfo(NotifyType.SEND_TIMEOUT));
		}
		// This condition fires again on each tick until teardown, but the guard in doDisConnect
		// swallows the repeats.
		if (currentTime - mLastReceiveTime > receiveTimeout) {
			LogUtils.d("yh_test", "接受超时");
			sendNotifyToFront(new NotifyInfo(NotifyType.RECEIVE_TIMEOUT));
			doDisConnect(true, true);
		}
	}
	
	/**
	 * These getters create objects lazily. DisconnectThread nulls the fields, so the next getter
	 * returns a new Thread, since a finished Thread cannot be started again.
	 */
	private ConnectThread getConnectThread() {
		if (mConnectThread == null) {
			mConnectThread = new ConnectThread();
		}
		return mConnectThread;
	}

	private SendThread getSendThread() {
		if (mSendThread == null) {
			mSendThread = new SendThread();
		}
		return mSendThread;
	}

	private ReceiveThread getReceiveThread() {
		if (mReceiveThread == null) {
			mReceiveThread = new ReceiveThread();
		}
		return mReceiveThread;
	}

	private DisconnectThread getDisconnectThread() {
		if (mDisconnectThread == null) {
			mDisconnectThread = new DisconnectThread();
		}
		return mDisconnectThread;
	}

	private ReceiveHandlerThread getReceiveHandlerThread() {
		if (mReceiveHandlerThread == null) {
			mReceiveHandlerThread = new ReceiveHandlerThread();
		}
		return mReceiveHandlerThread;
	}
	
	private HeartBeatTimer getHeartBeatTimer(){
		if(mHeartBeatTimer == null){
			// A countdown of Integer.MAX_VALUE ms with a 1000 ms interval acts as an endless
			// one-second tick. onFinish restarts it if the state is Connected.
			mHeartBeatTimer = new HeartBeatTimer(Integer.MAX_VALUE, 1000);
		}
		return mHeartBeatTimer;
	}
	
	/**
	 * The channel is opened once and reused until DisconnectThread nulls it. If open fails, this
	 * returns null.
	 */
	private SocketChannel getSocketChannel(){
		try {
			if (mSocketChannel == null) {
				mSocketChannel = SocketChannel.open();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mSocketChannel;
	}
	
	private class HeartBeatTimer extends CountDownTimer{

		HeartBeatTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			onTimeTick();
		}

		@Override
		public void onFinish() {
			if(isConnected()){
				this.start();
			}
		}
		
	}
	
	/**
	 * 连接线程
	 *
	 */
	private class ConnectThread extends Thread {
		@Override
		public void run() {
			try {
				LogUtils.d("yh_test", "开始进行连接  " + mSocketAddr.toString());
				// The state stays Connecting even after success, until connectSuccess is called.
				mConnectState = ConnectState.Connecting;//正在连接
				sendNotifyToFront(new NotifyInfo(NotifyType.CONNECT_CONNECTING));

				mSendBeginTime = -1;
				// SocketChannel.open returns a blocking channel, so connect waits until the
				// connection is up or throws IOException.
				getSocketChannel().connect(mSocketAddr);
				while (!mSocketChannel.isConnected()) {
					LogUtils.d("yh_test", " not connect");
				}
				LogUtils.d("yh_test", " connect success");
				// Resetting here gives a later drop its full five reconnect attempts.
				retryTime = 0; // 当连接成功后 重试次数置为0
				// Starts the timeout clocks now, so the first tick does not measure against an
				// older receive time.
				mLastReceiveTime = System.currentTimeMillis();
				if(mProtocolType == ProtocolType.FrontServerProtocol){
					LogUtils.d("yh_test", " 发送正常的同步请求");
					// The packet only queues here, because SendThread is not started yet. It is
					// sent once the posted task below starts SendThread.
					GameSocketManager.getInstance().doSendPacket(new SendEnterServerSyncInfo(UserBaseInfo.getSocketSerialNum()));
				}else{
					LogUtils.d("yh_test", " 发送登陆请求");
					if(UserToken.isTokenExist()){
						GameSocketManager.getInstance().doSendPacket(new SendLoginInfo(LoginModeEnum.LOGIN_MODE_THREE_PARTY, UserToken.getBase64()));
					}else{
						// With no token, the manager disconnects without reconnecting, and retries
						// end.
						doDisConnect(false,false);
					}
				}
				
				// ConnectThread always runs on its own thread, so this branch is taken. The
				// threads and timer are started on the UI looper about 100 ms later.
				if (Looper.myLooper() != Looper.getMainLooper()) {// 不在ui线程中进行
					new Task(0, new ITaskHandler() {
						@Override
						public void handler(Task task, int msg, Object[] args) {
							if (!getReceiveHandlerThread().isAlive()) {
								getReceiveHandlerThread().start();
							}
							if (!getReceiveThread().isAlive()) {
								getReceiveThread().start();
							}
							if (!getSendThread().isAlive()) {
								getSendThread().start();
							}

							// Cancel then start restarts the countdown from its full length.
							getHeartBeatTimer().cancel();
							getHeartBeatTimer().start();
						}
					}).postToUI(100);
				}
			} catch (IOException e) {
				LogUtils.e("yh_test", "socketchannel  连接失败  addr: " + mSocketAddr.toString(), e);
				// A failed front-server connect falls back to the login address.
				// doDisConnect(true, true) makes DisconnectThread apply the same reset too.
				if(mProtocolType == ProtocolType.FrontServerProtocol){//如果连接frontserver失败那就将连接地址切换至LoginServer
					mProtocolType = ProtocolType.LoginProtocol;
					mSocketAddr = new InetSocketAddress(loginServerIp, loginServerPort);
				}
				doDisConnect(true, true);
			}
		}

	}


	/**
	 * 发送线程 将任务队列里的数据逐个发送
	 *
	 */
	private class SendThread extends Thread {

		@Override
		public void run() {
			try {
				// take blocks until a packet arrives. An interrupt from DisconnectThread throws
				// InterruptedException, which the empty catch absorbs, ending the thread.
				while (mSocketChannel.isConnected()) {
					BaseSendInfo sendingInfo = mSendTaskQueue.take();
					// LinkedBlockingQueue.take never returns null. Thread.interrupted also clears
					// the interrupt flag it reads.
					if (sendingInfo == null || Thread.interrupted()) {
						return;
					}

					// send
					sendNotifyToFront(new NotifyInfo(NotifyType.SEND_BEGIN, sendingInfo));
					sendingInfo.beginSend();
					mSendBeginTime = System.currentTimeMillis();
					mSocketChannel.write(sendingInfo.getSendBuffer());
					mSendBeginTime = -1;
					sendingInfo.completeSend();
					NotifyInfo notifyInfo = new NotifyInfo(NotifyType.SEND_END, sendingInfo);
					notifyInfo.setSkillCast(sendingInfo.getIsSkillCast());
					sendNotifyToFront(notifyInfo);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 接收线程： 开启socketchannel监听 同步读取数据 如果解析头数据正确 即将所要接收的数据长度创建bytebuffer 同步读取多次指定长度的数据
	 *
	 */
	private class ReceiveThread extends Thread {

		@Override
		public void run() {
			// The header is a 4-byte little-endian total length that counts the header itself,
			// then one category byte and one type byte.
			ByteBuffer headBuffer = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN);// 前6个字节为头文件的数据

			try {
				while (mSocketChannel.isConnected() && mSocketChannel.read(headBuffer) != -1) {// mSocketChannel索引到头数据 长度为6个字节
					if (Thread.interrupted()) {
						break;
					}

					mLastReceiveTime = System.currentTimeMillis();

					// A partial header is kept and the loop reads again, appending until all 6
					// bytes are in.
					if (headBuffer.position() < 6) {// 头数据未读满6个字节时继续读取
						continue;
					}

					headBuffer.flip();// 将bytebuffer的position的索引到0的位置 重新开始进行读取
					int len = headBuffer.getInt();
					// Converts the total length to a body length. A total of 20 gives 14 body
					// bytes, and any value below 6 gives 0.
					len = len < 6 ? 0 : len - 6;
					byte protocol_category = headBuffer.get();
					byte protocol_type = headBuffer.get();
					if(FrontServerProtocol.getTargetProtocol(protocol_category, protocol_type) == FrontServerProtocol.PROTOCOL_RECEIVE_HEATRBEAT){//检测到返回的协议是心跳协议
						LogUtils.d("yh_test", "收到心跳回复");
						isSendingHeartBeat = false;
					}else{//不是心跳协议就先放入接受队列
						if (len > 0) {
							ByteBuffer dataBuffer = ByteBuffer.allocate(len).order(ByteOrder.LITTLE_ENDIAN);// 读取内容数据前的bytebuffer初始化
							// Repeated reads fill exactly len bytes. A -1 mid-body means the peer
							// closed the connection.
							while (dataBuffer.position() < len) {// 最多读取len个字节 因为mSocketChannel.read本质是socketchannel的同步读取 所以要等待frontserver发送完所有数据后才会返回
								if (mSocketChannel.read(dataBuffer) == -1) {
									throw new IOException("connection closed before packet end");
								}
							}		
							dataBuffer.flip();
							synchronized (mReceiveQueue) {
								// The flipped body is tagged with the current protocol type so
								// observers can tell which server sent it.
								mReceiveQueue.put(new NotifyInfo(NotifyType.RECEIVE_DATA, protocol_category, protocol_type, dataBuffer, mProtocolType));
							}
						}
					}
					// Resets the header buffer so the next frame starts at byte 0.
					headBuffer.clear();// 清除所有属性 恢复 bytebuffer
				}
			} catch (Exception e) {
				LogUtils.d("yh_test", "onreceive crash", e);
			}
		}

	}

	/**
	 * 将收到的数据放入到hander中处理
	 *
	 */
	private class ReceiveHandlerThread extends Thread {
		@Override
		public void run() {
			try {
				while (true) {
					NotifyInfo notifyInfo = mReceiveQueue.take();//从接受队列中取出第一个
					if (notifyInfo == null || Thread.interrupted()) {
						return;
					}
					sendNotifyToFront(notifyInfo);
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * 断开连接
	 *
	 */
	private class DisconnectThread extends Thread {
		@Override
		public void run() {
			try {
				// Setting Disconnecting makes doDisConnect ignore calls during teardown.
				mConnectState = ConnectState.Disconnecting;
				
				// close mSocketChannel
				if (mSocketChannel != null && mSocketChannel.isConnected()) {
					mSocketChannel.close();
				}
				// Nulling the channel makes getSocketChannel open a fresh one for the next
				// connect.
				mSocketChannel = null;
				
				// kill threads
				if (mConnectThread != null) {
					// Interrupting unblocks the take calls in the send and handler threads. The
					// references are cleared so the getters build new threads.
					mConnectThread.interrupt();
					mConnectThread = null;
				}
				if (mReceiveThread != null) {
					mReceiveThread.interrupt();
					mReceiveThread = null;
				}
				if(mReceiveHandlerThread != null){
					mReceiveHandlerThread.interrupt();
					mReceiveHandlerThread = null;
				}
				if (mSendThread != null) {
					mSendThread.interrupt();
					mSendThread = null;
				}
				if(mHeartBeatTimer != null){
					mHeartBeatTimer.cancel();
					mHeartBeatTimer = null;
				}
				// Clearing this lets the next doDisConnect create a new DisconnectThread.
				mDisconnectThread = null;

				// Example: after five teardowns in a row with no successful connect in between,
				// retryTime is 5, so reconnecting stops and isReconnect becomes false.
				if (isReconnect && retryTime < MAX_RECONNECT_TIME) {// 如果需要重连且次数未超过5次, 最多重连5次
					if(isBackToLogin){
						mProtocolType = ProtocolType.LoginProtocol;
						mSocketAddr = new InetSocketAddress(loginServerIp, loginServerPort);
					}
					// The new ConnectThread starts on the UI looper after 100 ms. The state is
					// reset to Disconnected just before it starts.
					new Task(0, new ITaskHandler() {
						@Override
						public void handler(Task task, int msg, Object[] args) {
							LogUtils.d("yh_test", "断开连接后进行重连");
							mConnectState = ConnectState.Disconnected;
							getConnectThread().start();
						}
					}).postToUI(100);
					retryTime++;
				}else{
					LogUtils.d("yh_test", "不在重连");
					isReconnect = false;
					mConnectState = ConnectState.Disconnected;
				}
				// CONNECT_DISCONNECTED is posted whether or not a reconnect was scheduled.
				sendNotifyToFront(new NotifyInfo(NotifyType.CONNECT_DISCONNECTED));
				LogUtils.e("yh_test", "断开完成");
			} catch (Exception e) {
				sendNotifyToFront(new NotifyInfo(NotifyType.ERROR));
				LogUtils.e("yh_test", "disconnect crash ", e);
			}
		}
	}

	//发送通知
	private void sendNotifyToFront(final NotifyInfo notify) {
		// Observers are notified on the main looper. From any other thread, the notification is
		// posted there.
		if (Looper.myLooper() != Looper.getMainLooper()) {// 不在ui线程中
			new Task(0, new ITaskHandler() {
				@Override
				public void handler(Task task, int msg, Object[] args) {
					// Observable.notifyObservers does nothing unless setChanged was called first.
					setChanged();
					notifyObservers(notify);
				}
			}).postToUI();
		} else {
			setChanged();
			notifyObservers(notify);
		}
	}
	
	/**
	 * 设置loginserver地址
	 */
	public void setLoginAddr(String socketIp, int socketPort) {
		loginServerIp = socketIp;
		loginServerPort = socketPort;
	}

	/**
	 * 协议类型枚举
	 */
	public enum ProtocolType{
		LoginProtocol,
		FrontServerProtocol,
		PBFProtocol
	}

	public ConnectState getConnectState() {
		return mConnectState;
	}

}
