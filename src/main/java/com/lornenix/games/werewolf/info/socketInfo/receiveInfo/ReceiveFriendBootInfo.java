/*
 * Decodes the friend list sent at startup: the protobuf payload yields the user's own id, the
 * pending chat messages and one FriendInfo per friend entry. Each FriendInfo is built from status
 * fields first, then given its nickname and avatar. When the payload is null or fails to parse,
 * userId stays 0 and both lists stay null.
 */
package com.lornenix.games.werewolf.info.socketInfo.receiveInfo;

import WPacket_CG.WPacketCG.WPacket_CG_PLAYER_FRIENDS_BOOT_NTF;

import WSerialization_Data.WSerializationData.WSGameFriends;
import WSerialization_Data.WSerializationData.WSGameUserChatMessage;

import com.lornenix.games.werewolf.info.friend.FriendInfo;
import com.lornenix.games.werewolf.info.user.AvatarInfo;
import com.lornenix.games.werewolf.tools.game.ByteTools;
import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ReceiveFriendBootInfo extends BaseReceiveInfo {

	private int userId;
	private List<FriendInfo> friendInfos;
	private List<WSGameUserChatMessage> userMessageInfo;

	public ReceiveFriendBootInfo(ByteBuffer info) {
		try {
			byte[] dataByte = ByteTools.getStringByteFromBuffer(info);
			if (dataByte != null) {
				WPacket_CG_PLAYER_FRIENDS_BOOT_NTF data = WPacket_CG_PLAYER_FRIENDS_BOOT_NTF
						.parseFrom(dataByte);
				userId = data.getUserID();

				// 好友聊天消息 

				userMessageInfo = data.getUserChatMessagesList();

				friendInfos = new ArrayList<FriendInfo>();
				if (data.getFriendsList() != null) {
					for (WSGameFriends friends : data.getFriendsList()) {
						// Each entry keeps its id, online flag, game state, room id, name and avatar.
						friendInfos
								.add(new FriendInfo(friends.getUserID(),
										friends.getIsOnline(), friends
												.getGameState(), 
										friends.getRoomID()));
						// The entry just added is the last one, so size() - 1 attaches the name
						// and avatar to the friend built in this loop pass.
						friendInfos.get(friendInfos.size() - 1).setNickName(friends.getUserName().toStringUtf8());
						friendInfos.get(friendInfos.size() - 1).setAvatarInfo(new AvatarInfo(friends.getPlayerImage()));
					}
				}
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	public int getUserId() {
		return userId;
	}

	public List<FriendInfo> getFriendInfos() {
		return friendInfos;
	}

	/**
	 * 好友聊天信息
	 * @return 好友聊天消息列表
	 */
	public List<WSGameUserChatMessage> getMessageInfo() {
		return userMessageInfo;
	}

}
