/*
 * Carries the result of grabbing roles during a game: the diamond cost of the grab, when the
 * action window closes, a text field, and the list of protobuf WSGameRobRoles messages. Parceling
 * stores each message as its length followed by its serialized bytes, and the Parcel constructor
 * reads the same layout back in the same order.
 */
package com.lornenix.games.werewolf.info.game;

import WSerialization_Data.WSerializationData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏中抢夺角色结果
 */
public class GameRolePickInfo implements Parcelable {

    private int controllerDiamond;//角色抢夺的镖币消耗
    private int motionEndTime;//操作结束时间
    private List<WSerializationData.WSGameRobRoles> rolePickDataList;//角色
    /**
     * Plain text carried with the result, not an Android Context.
     */
    private String context;

    public GameRolePickInfo() {
        rolePickDataList = new ArrayList<WSerializationData.WSGameRobRoles>();
    }

    protected GameRolePickInfo(Parcel in) {
        controllerDiamond = in.readInt();
        motionEndTime = in.readInt();
        context = in.readString();
        rolePickDataList = new ArrayList<WSerializationData.WSGameRobRoles>();
        // Each entry was written as an explicit length int followed by writeByteArray; that length
        // sizes the buffer, since readByteArray needs an array whose size matches the stored
        // bytes.
        int infoNum = in.readInt();
        for (int i = 0; i < infoNum; i++) {
            try {
                int size = in.readInt();
                byte[] ba = new byte[size];
                in.readByteArray(ba);
                WSerializationData.WSGameRobRoles info = WSerializationData.WSGameRobRoles.parseFrom(ba);
                rolePickDataList.add(info);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }

    }

    public static final Creator<GameRolePickInfo> CREATOR = new Creator<GameRolePickInfo>() {
        @Override
        public GameRolePickInfo createFromParcel(Parcel in) {
            return new GameRolePickInfo(in);
        }

        @Override
        public GameRolePickInfo[] newArray(int size) {
            return new GameRolePickInfo[size];
        }
    };

    public int getControllerDiamond() {
        return controllerDiamond;
    }

    public void setControllerDiamond(int controllerDiamond) {
        this.controllerDiamond = controllerDiamond;
    }

    public List<WSerializationData.WSGameRobRoles> getRolePickDataList() {
        return rolePickDataList;
    }

    /**
     * Copies into the list this object owns instead of keeping the caller's list, so later
     * additions or removals on the argument do not reach this object.
     */
    public void setRolePickDataList(List<WSerializationData.WSGameRobRoles> rolePickDataList) {
        this.rolePickDataList.clear();
        this.rolePickDataList.addAll(rolePickDataList);
    }

    public int getMotionEndTime() {
        return motionEndTime;
    }

    public void setMotionEndTime(int motionEndTime) {
        this.motionEndTime = motionEndTime;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(controllerDiamond);
        dest.writeInt(motionEndTime);
        dest.writeString(context);
        dest.writeInt(rolePickDataList.size());
        for (WSerializationData.WSGameRobRoles info : rolePickDataList) {
            dest.writeInt(info.toByteArray().length);
            dest.writeByteArray(info.toByteArray());
        }
    }
}
