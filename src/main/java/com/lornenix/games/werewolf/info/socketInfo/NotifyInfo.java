/*
 * Wraps one socket event as a NotifyType plus, for received packets, a decoded message object. The
 * packet constructor picks a decoder by protocol family. A login answer or a front-server
 * enter/re-enter acknowledgement is decoded directly, while a front-server data packet addressed
 * to the current user's entity goes through parseProtoData. There a method name and, unless it is
 * enterWorld, an int code select the Receive class that reads the rest of the buffer. Unrecognised
 * packets leave info null, and methodName and protoCode stay readable afterwards.
 */
package com.lornenix.games.werewolf.info.socketInfo;

import com.lornenix.games.werewolf.activity.game.play.ReceiveGameNightResultInfo;
import com.lornenix.games.werewolf.common.user.UserBaseInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveEnterServerSuccessInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveEnterWorldInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveFriendAddInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveFriendApplyInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveFriendBootInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveFriendChatInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveFriendRemoveInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveFriendStatusInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameCloseInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameEnterDayInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameEnterNightInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameEnterOverInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameEnterVoteInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameFriendInviteInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameHunterShootInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameIdiotInnocentInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameInitInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameIntroInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameJoinResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameLeaveResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameLeaveSearchApplyResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameMessageInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameMotionEndInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameNightStageInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameOperationResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePlayerDeathInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePlayerLeaveInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePlayerOfflineInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePlayerOnlineInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePlayerReadyInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePoliceCompetitionInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePoliceQuitInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePoliceResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePoliceTransferInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGamePoliceVoteResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameProphetResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameReadyApplyResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRobotChatInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRobotEndChatInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRolePickInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomAdvanceSettingChangeInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomChatInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomCreateResult;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomJoinResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomKickOutInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomPlayerJoinInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomSettingChangeInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameRoomTransferOwnerInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameSearchApplyResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameSearchSuccessResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameSearchWaitingNumInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameSkillCastInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameSpeakBeginInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameSpeakChannelInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameSpeakEndInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameSyncRoomDataInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameUpPoliceResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameVoteHistoryInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameVoteResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameWolfChatInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameWolfSelfExposeInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveGameWolfVoteResultInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveLoginInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveReEnterServerSuccessInfo;
import com.lornenix.games.werewolf.info.socketInfo.receiveInfo.ReceiveRoomListResultInfo;
import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.lornenix.games.werewolf.tools.game.GameSocketManager;
import com.lornenix.games.werewolf.utils.LogUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 接收到的数据包
 */
public class NotifyInfo {

	/**
	 * Parsing never sets this; only setSkillCast changes it, so every new instance starts false.
	 */
	private boolean isSkillCast = false;			//角色技能 的消息
	private NotifyType notifyType;
	/**
	 * Decoded message. It is null when the packet kind has no decoder, the entity id does not
	 * match, or the code is unknown.
	 */
	private BaseSocketInfo info;
	/**
	 * Set only in parseProtoData, so it stays null for login and enter/re-enter packets.
	 */
	private String methodName;
	/**
	 * Left at 0 for enterWorld and for packets that never reach parseProtoData.
	 */
	private int protoCode;

	/**
	 * Creates an event without a payload; info stays null unless setInfo is called.
	 */
	public NotifyInfo(NotifyType notifyType) {
		this.notifyType = notifyType;
	}

	/**
	 * Each decoder reads from the buffer's current position, so the reads below consume data in
	 * order. A ProtocolType other than the two handled leaves info null.
	 */
	public NotifyInfo(NotifyType notifyType, byte category, byte cmd, ByteBuffer data, GameSocketManager.ProtocolType type) {
		this.notifyType = notifyType;

		switch (type) {
			case LoginProtocol:
				parseLoginProtocol(category, cmd, data);
				break;
			case FrontServerProtocol:
				parseFrontServerProtocol(category, cmd, data);
				break;
			default:
				break;
		}
	}

	/**
	 * Wraps an already built message; nothing is parsed.
	 */
	public NotifyInfo(NotifyType notifyType, BaseSocketInfo info) {
		this.notifyType = notifyType;
		this.info = info;
	}

	/**
	 * Only the login answer carries a decoded payload. The request code and unknown pairs leave
	 * info null.
	 */
	private void parseLoginProtocol(byte category, byte cmd, ByteBuffer data) {
		LoginProtocol protocol = LoginProtocol.getTargetProtocol(category, cmd);

		switch (protocol) {
			case PROTOCOL_LOGIN_ANS:
				info = new ReceiveLoginInfo(data);
				break;
			case PROTOCOL_UNKONW:
			case PROTOCOL_LOGIN_ASK:
			default:
				break;
		}
	}

	/**
	 * Enter and re-enter acknowledgements are decoded whole, while a from-server packet is first
	 * checked against the current entity id. Sync, failure, heartbeat, outgoing and unknown codes
	 * produce no info.
	 */
	private void parseFrontServerProtocol(byte category, byte cmd, ByteBuffer data) {
		FrontServerProtocol protocol = FrontServerProtocol.getTargetProtocol(category, cmd);

		int entityId;
		switch (protocol) {
			case PROTOCOL_ENTER_ACK:
				info = new ReceiveEnterServerSuccessInfo(data);
				break;
			case PROTOCOL_REENTER_ACK:
				info = new ReceiveReEnterServerSuccessInfo(data);
				break;
			case PROTOCOL_FROM_SERVER:
				// The leading int is the target entity id. Reading it here moves the buffer
				// forward, so parseProtoData starts at the method name.
				entityId = data.getInt();
				if (entityId == UserBaseInfo.getGameEntityId()) {
					info = parseProtoData(data);
				} else {
					// A packet for another entity is only logged, with the whole backing array,
					// and info stays null.
					LogUtils.d("yh_test", "  not the    need id is " + UserBaseInfo.getGameEntityId() + "  now" + entityId +
							"   data is " + Arrays.toString(data.array()));
				}
				break;
			case PROTOCOL_ENTER_SYNC:
			case PROTOCOL_ENTER_NAK:
			case PROTOCOL_REENTER_SYNC:
			case PROTOCOL_REENTER_NAK:
			case PROTOCOL_CALL_SERVER:
			case PROTOCOL_SNED_HEATRBEAT:
			case PROTOCOL_RECEIVE_HEATRBEAT:
			case PROTOCOL_UNKONW:
			default:
				break;
		}
	}

	/**
	 * Reads the method name through ByteTools, then, unless it is enterWorld, a 4-byte code. The
	 * name picks the code table: "recv" uses the common table and any other name uses the
	 * world-server table, so one number can mean two messages. For example, 101 is a match result
	 * under recv but a join result otherwise. Returns null for a code in neither table.
	 */
	private BaseSocketInfo parseProtoData(ByteBuffer buffer) {
		BaseSocketInfo infoTemp = null;
		methodName = ByteTools.getStringFromBuffer(buffer);
		if (methodName.equals("enterWorld")) {
			LogUtils.d("yh_test", "enter world");
			// enterWorld carries no code, so protoCode is not read and the decoder starts right
			// after the name.
			infoTemp = new ReceiveEnterWorldInfo(buffer);
		} else {
			protoCode = buffer.getInt();
			// Codes here cover game init, friends, matching, room creation, room joining and the
			// room list.
			if (methodName.equals("recv")) {
				// 通用协议
				switch (protoCode) {
					case 1:
						infoTemp = new ReceiveGameInitInfo(buffer);
						break;
					case 400:
						infoTemp = new ReceiveFriendBootInfo(buffer);
						break;
					case 401:
						infoTemp = new ReceiveFriendApplyInfo(buffer);
						break;
					case 404:
						infoTemp = new ReceiveFriendStatusInfo(buffer);
						break;
					case 405:
						infoTemp = new ReceiveFriendAddInfo(buffer);
						break;
					case 406:
						infoTemp = new ReceiveFriendRemoveInfo(buffer);
						break;
					case 410:
						infoTemp = new ReceiveGameFriendInviteInfo(buffer);
						break;
					case 502:
						infoTemp = new ReceiveFriendChatInfo(buffer);
						break;
					case 101: // 玩家匹配结果通知
						infoTemp = new ReceiveGameSearchApplyResultInfo(buffer);
						break;
					case 103: // 玩家取消匹配结果通知
						infoTemp = new ReceiveGameLeaveSearchApplyResultInfo(buffer);
						break;
					case 104: // 通知玩家当前匹配队列数通知
						infoTemp = new ReceiveGameSearchWaitingNumInfo(buffer);
						break;
					// 200 in this table is a match-found notice; in the world table the same
					// number starts the game intro.
					case 200:
						// 匹配到玩家通知
						infoTemp = new ReceiveGameSearchSuccessResultInfo(buffer);
						break;
					// Success and failure of room creation share one class, and the flag says
					// which one arrived. Codes 121 and 122 below do the same for joining.
					case 111: // 通知玩家创建房间成功
						infoTemp = new ReceiveGameRoomCreateResult(buffer, true);
						break;
					case 112: // 通知玩家创建房间失败
						infoTemp = new ReceiveGameRoomCreateResult(buffer, false);
						break;
					case 121: // 通知玩家加入房间成功
						infoTemp = new ReceiveGameRoomJoinResultInfo(buffer, true);
						break;
					case 122: // 通知玩家加入房间失败
						infoTemp = new ReceiveGameRoomJoinResultInfo(buffer, false);
						break;
					case 302: // 返回房间列表
						infoTemp = new ReceiveRoomListResultInfo(buffer);
						break;
					// An unlisted common code yields null, so the event ends up with no info.
					default:
						infoTemp = null;
						break;
				}
			} else {
				// 游戏世界服务器 通信
				switch (protoCode) {
					// 101 and 102 build the same join result and differ only in the flag; 104 and
					// 105 do the same for room sync.
					case 101: // 通知玩家加入游戏世界服务器的结果
						infoTemp = new ReceiveGameJoinResultInfo(buffer, false);
						break;
					case 102: // 通知玩家加入游戏世界服务器的结果
						infoTemp = new ReceiveGameJoinResultInfo(buffer, true);
						break;
					case 104: // 同步房间数据
						infoTemp = new ReceiveGameSyncRoomDataInfo(buffer, true);
						break;
					case 105: // 同步房间数据
						infoTemp = new ReceiveGameSyncRoomDataInfo(buffer, false);
						break;
					case 107: // 角色选择结果
						infoTemp = new ReceiveGameRolePickInfo(buffer);
						break;
					case 111: // 通知玩家准备申请的结果
						infoTemp = new ReceiveGameReadyApplyResultInfo(buffer);
						break;
					case 112: // 通知所有玩家此玩家准备完成了
						infoTemp = new ReceiveGamePlayerReadyInfo(buffer);
						break;
					case 121: // 通知玩家离开世界服务器的结果
						infoTemp = new ReceiveGameLeaveResultInfo(buffer);
						break;
					case 122: // 通知所有玩家某人上线了
						infoTemp = new ReceiveGamePlayerOnlineInfo(buffer);
						break;
					case 123: // 通知所有玩家某人掉线了
						infoTemp = new ReceiveGamePlayerOfflineInfo(buffer);
						break;
					case 131: // 通知游戏房间解散
						infoTemp = new ReceiveGameCloseInfo(buffer);
						break;
					case 143: // 通知玩家离开世界服务器
						infoTemp = new ReceiveGamePlayerLeaveInfo(buffer);
						break;
					case 150: // 通知所有玩家某人加入自定义房间
						infoTemp = new ReceiveGameRoomPlayerJoinInfo(buffer);
						break;
					case 151: // 自定义房间设置发生了变化
						infoTemp = new ReceiveGameRoomSettingChangeInfo(buffer);
						break;
					// A miss here leaves infoTemp null without reading the buffer, so the second
					// table still sees the payload untouched.
					default:

						break;
				}

				// Any hit in the first table is returned at once. The two tables share no code, so
				// each code is decoded at most once.
				if(infoTemp != null) {
					return infoTemp;
				}

				// The second table covers room kick-out and owner transfer, game phases, role
				// results, speaking, sheriff election, chat, robot speech and vote history.
				switch (protoCode) {
					case 152: // 自定义房间的某一个玩家被踢出
						infoTemp = new ReceiveGameRoomKickOutInfo(buffer);
						break;
					case 153: // 自定义房间的房主权限被转移
						infoTemp = new ReceiveGameRoomTransferOwnerInfo(buffer);
						break;
					case 200: // 游戏初始化信息
						infoTemp = new ReceiveGameIntroInfo(buffer);
						break;
					case 201: // 进入夜晚
						infoTemp = new ReceiveGameEnterNightInfo(buffer);
						break;
					case 202: // 进入白天
						infoTemp = new ReceiveGameEnterDayInfo(buffer);
						break;
					case 203: // 进入投票
						infoTemp = new ReceiveGameEnterVoteInfo(buffer);
						break;
					case 204: // 进入游戏结束阶段
						infoTemp = new ReceiveGameEnterOverInfo(buffer);
						break;
					case 205: // 游戏结束
						infoTemp = new ReceiveGameResultInfo(buffer);
						break;
					case 206: // 下发给每个玩家的系统信息
						infoTemp = new ReceiveGameMessageInfo(buffer);
						break;
					case 207: // 自己能进行的技能通知
						infoTemp = new ReceiveGameSkillCastInfo(buffer);
						break;
					case 209: // 操作结果(只通知自己)
						infoTemp = new ReceiveGameOperationResultInfo(buffer);
						break;
					case 210: // 通知玩家自己的某一个行为结束了
						infoTemp = new ReceiveGameMotionEndInfo(buffer);
						break;
					case 303: // 狼人投票结果
						infoTemp = new ReceiveGameWolfVoteResultInfo(buffer);
						break;
					case 307: // 预言家验人结果
						infoTemp = new ReceiveGameProphetResultInfo(buffer);
						break;
					case 401: // 夜晚结果
						infoTemp = new ReceiveGameNightResultInfo(buffer);
						break;
					case 410: // 投票结果
						infoTemp = new ReceiveGameVoteResultInfo(buffer);
						break;
					case 411: // 通知玩家死亡
						infoTemp = new ReceiveGamePlayerDeathInfo(buffer);
						break;
					case 412: // 狼人自爆
						infoTemp = new ReceiveGameWolfSelfExposeInfo(buffer);
						break;
					case 420: // 白痴免死
						infoTemp = new ReceiveGameIdiotInnocentInfo(buffer);
						break;
					case 422: // 猎人 开枪
						infoTemp = new ReceiveGameHunterShootInfo(buffer);
						break;
					case 430: // 通知玩家某个人发言
						infoTemp = new ReceiveGameSpeakBeginInfo(buffer);
						break;
					case 431: // 通知所有玩家发言结束
						infoTemp = new ReceiveGameSpeakEndInfo(buffer);
						break;
					case 472: // 警长竞选
						infoTemp = new ReceiveGamePoliceCompetitionInfo(buffer);
						break;
					case 473: // 申请上警结果
						infoTemp = new ReceiveGameUpPoliceResultInfo(buffer);
						break;
					case 477: // 取消上警结果
						infoTemp = new ReceiveGamePoliceQuitInfo(buffer);
						break;
					case 481: // 警长移交
						infoTemp = new ReceiveGamePoliceTransferInfo(buffer);
						break;
					case 482: // 通知上警警员投票结果
						infoTemp = new ReceiveGamePoliceVoteResultInfo(buffer);
						break;
					case 483: // 通知警长竞选的最终结果
						infoTemp = new ReceiveGamePoliceResultInfo(buffer);
						break;
					// The buffer is not passed for 490 and 491, so nothing after the code is read;
					// the flag alone says whether the channel is open or closed.
					case 490: // 开启发言频道
						infoTemp = new ReceiveGameSpeakChannelInfo(true);
						break;
					case 491: // 关闭发言频道
						infoTemp = new ReceiveGameSpeakChannelInfo(false);
						break;
					// 512 and 802 both decode as an advanced-setting change.
					case 512: // 高级设置修改
						infoTemp = new ReceiveGameRoomAdvanceSettingChangeInfo(buffer);
						break;
					case 600: // 聊天信息
						infoTemp = new ReceiveGameRoomChatInfo(buffer);
						break;
					case 601: // 狼人内部聊天
						infoTemp = new ReceiveGameWolfChatInfo(buffer);
						break;
					case 700: // 通知机器人开始预备发言
						infoTemp = new ReceiveGameRobotChatInfo(buffer);
						break;
					case 702: // 通知机器人停止预备发言
						infoTemp = new ReceiveGameRobotEndChatInfo(buffer);
						break;
					case 800: // 投票的过程 的返回
						infoTemp = new ReceiveGameVoteHistoryInfo(buffer);
						break;
					case 801:   //夜晚阶段信息
						infoTemp = new ReceiveGameNightStageInfo(buffer);
						break;
					case 802: //高级设置修改
						infoTemp = new ReceiveGameRoomAdvanceSettingChangeInfo(buffer);
						break;
					// Unknown world codes give null, leaving the event without info.
					default:
						infoTemp = null;
						break;
				}
			}
		}
		return infoTemp;
	}

	public boolean isSkillCast() {
		return isSkillCast;
	}

	public void setSkillCast(boolean skillCast) {
		isSkillCast = skillCast;
	}

	public NotifyType getNotifyType() {
		return notifyType;
	}

	public BaseSocketInfo getInfo() {
		return info;
	}

	/**
	 * Replaces any decoded message, for example on an instance built without a payload.
	 */
	public void setInfo(BaseSocketInfo info) {
		this.info = info;
	}

	public int getProtoCode() {
		return protoCode;
	}

	public String getMethodName() {
		return methodName;
	}

	/**
	 * Event kinds: connection state changes, send and receive progress, timeouts and errors. Only
	 * the packet constructor decodes data; the other constructors carry info only if one is passed
	 * in or set later.
	 */
	public enum NotifyType {
		ERROR, CONNECT_DISCONNECTED, CONNECT_DISCONNECTING, CONNECT_CONNECTING
		, CONNECT_CONNECTED, CONNECT_CONNECTED_FRONTSERVER, SEND_BEGIN
		, SEND_END, RECEIVE_BEGIN, RECEIVE_DATA, RECEIVE_TIMEOUT
		, SEND_TIMEOUT
	}
}
