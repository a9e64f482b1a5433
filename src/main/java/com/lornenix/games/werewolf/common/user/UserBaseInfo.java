/*
 * Stores and reads the current user's profile, location, game counters, badge counts, posting
 * permissions and socket settings as key-value pairs through the helper returned by
 * HelperUtils.getHelperInstance(). Every accessor is static and fetches that helper again on each
 * call, so no method holds an instance across calls; switchUserData replaces it. Setters catch
 * exceptions and report false, while getters return a fixed default when a key is unset. Several
 * getters have no try/catch, so helper exceptions reach their callers. saveUserInfo spreads a JSON
 * object over the individual setters, and getUserInfo gathers the getters back into a UserInfo.
 */
package com.lornenix.games.werewolf.common.user;

import android.text.TextUtils;

import com.lornenix.games.werewolf.info.user.AvatarInfo;
import com.lornenix.games.werewolf.info.user.CoordinateInfo;
import com.lornenix.games.werewolf.info.user.UserInfo;
import com.lornenix.games.werewolf.utils.HelperUtils;

import org.json.JSONObject;

/**
 * 用户基本信息的设置和获取
 */
public class UserBaseInfo {

    /**
     * 用户id
     */
    private static final String KEY_USER_ID = "userId";
    /**
     * 用户昵称
     */
    private static final String KEY_NICKNAME = "nickname";
    /**
     * 用户性别
     */
    private static final String KEY_GENDER = "gender";
    /**
     * 用户头像
     */
    private static final String KEY_AVATAR_ORIGINAL = "avatar_original";
    /**
     * Written together with KEY_AVATAR_ORIGINAL by setAvatar and read back on its own by
     * getAvatarSmall. Renaming any key constant here means values already stored under the old
     * name are no longer read by this class.
     */
    private static final String KEY_AVATAR_SMALL = "avatar_small";
    /**
     * 用户个人介绍
     */
    private static final String KEY_INTRO = "intro";
    /**
     * 第三方平台用户昵称
     */
    private static final String KEY_PLATFORM_NICKNAME = "platform_nickname";
    /**
     * 第三方平台用户性别
     */
    private static final String KEY_PLATFORM_GENDER = "platform_gender";
    /**
     * 第三方平台用户头像
     */
    private static final String KEY_PLATFORM_AVATAR = "platform_avatar";
    /**
     * 地理位置信息
     */
    private static final String KEY_PROVINCE = "province";
    /**
     * setCoordinate writes city and province. Latitude and longitude are stored as floats through
     * their own setters, and only getUserInfo combines them with city and province.
     */
    private static final String KEY_CITY = "city";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    /**
     * 用户生日
     */
    private static final String KEY_BIRTHDAY = "birthday";
    // 游戏出场次数
    private static final String KEY_GAME_TIMES = "game_times";
    // 游戏胜场
    private static final String KEY_GAME_WON_TIMES = "game_won_times";
    private static final String KEY_DAILY_WINS_ID = "daily_wins_id";
    private static final String KEY_PAY_INFO_BACKUPS = "pay_info_backups";// 支付备份信息
    private static final String KEY_DAILY_WINS = "daily_wins";
    private static final String KEY_DAILY_DIAMOND = "daily_diamond";
    private static final String KEY_DAILY_CHECKIN = "daily_checkin";
    /**
     * setNextSendPostTime always stores this value in milliseconds, after scaling a ten-digit
     * seconds value.
     */
    private static final String KEY_NEXT_SEND_POST_TIME = "next_send_post_time";// 下次发表帖子的时间戳
    private static final String KEY_MESSAGE_LAMP = "message_Lamp";// 消息小红点
    private static final String KEY_GAME_LAMP = "game_Lamp";// 游戏小红点
    private static final String KEY_POST_AUTH = "post_auth";// 发帖权限
    private static final String KEY_REPLY_AUTH = "reply_auth";// 回复权限
    private static final String KEY_USER_IM_SIGN = "user_im_sign";// IM登录签名
    private static final String KEY_ROOM_MESSAGEID = "room_messageId";// 聊天室messageId
    private static final String KEY_SOCKET_SERIALNUM = "socket_serialNum";// socket消息序列号
    private static final String KEY_SOCKET_ACCOUNDID = "socket_accountId";// socket消息用户自身accountId
    private static final String KEY_SOCKET_SERVERADDR = "socket_serverAddr";// socketServer的地址
    private static final String KEY_SOCKET_SERVERPORT = "socket_serverPort";// socketServer的端口
    private static final String KEY_GAME_ENTITYID = "user_game_entityId";

    /**
     * 设置用户昵称
     */
    public static boolean setNickname(String nickname) {
        // Null is rejected without touching the store. An empty string is accepted, which is how
        // clearUserInfo blanks the nickname.
        boolean success = false;
        if (nickname != null) {
            try {
                success = HelperUtils.getHelperInstance().setValue(
                        KEY_NICKNAME, nickname);
            } catch (Exception e) {
            }
        }
        return success;
    }

    /**
     * 获取用户昵称
     */
    public static String getNickname() {
        // The empty string comes back both when the key is unset and when the helper throws, so
        // callers cannot tell the two cases apart; the other getters follow the same pattern with
        // their own defaults.
        String nickname = "";
        try {
            nickname = HelperUtils.getHelperInstance().getSValue(
                    KEY_NICKNAME, "");
        } catch (Exception e) {
        }
        return nickname;
    }

    /**
     * 设置用户性别，只接受1或2
     */
    public static boolean setGender(int gender) {
        boolean success = false;
        // Only 1 and 2 pass. For example, if saveUserInfo gets JSON without a gender field, optInt
        // yields 0, the write is skipped and the previously stored gender stays.
        if (gender == 1
                || gender == 2) {
            try {
                success = HelperUtils.getHelperInstance().setValue(
                        KEY_GENDER, gender);
            } catch (Exception e) {
            }
        }
        return success;
    }

    /**
     * 获取用户性别，默认2
     */
    public static int getGender() {
        // The default 2 is also the value clearUserInfo writes, so a cleared profile and a profile
        // that was never set read the same.
        int gender = 2;
        try {
            gender = HelperUtils.getHelperInstance().getIValue(
                    KEY_GENDER, 2);
        } catch (Exception e) {
        }
        return gender;
    }

    /**
     * 设置用户头像信息
     *
     * @param original 原始头像
     * @param small    小头像
     */
    public static boolean setAvatar(String original, String small) {
        boolean success = false;
        // Both values must be non-null. If the second write throws, the original avatar has
        // already been stored while false is returned.
        if (original != null && small != null) {
            try {
                HelperUtils.getHelperInstance().setValue(KEY_AVATAR_ORIGINAL,
                        original);
                HelperUtils.getHelperInstance()
                        .setValue(KEY_AVATAR_SMALL, small);
                // The booleans returned by setValue are ignored here, so true only means that
                // neither call threw.
                success = true;
            } catch (Exception e) {
            }
        }
        return success;
    }


    public static boolean setAvatar(JSONObject jsonObject) {
        boolean success = false;
        if (jsonObject != null) {
            // optString gives an empty string for a missing field, so an object lacking either key
            // is not rejected: that size is overwritten with an empty string.
            success = setAvatar(jsonObject.optString("original"),
                    jsonObject.optString("small"));
        }
        return success;
    }

    /**
     * 获取用户原始头像
     */
    public static String getAvatarOriginal() {
        String avatarOriginal = "";
        try {
            avatarOriginal = HelperUtils.getHelperInstance()
                    .getSValue(KEY_AVATAR_ORIGINAL, "");
        } catch (Exception e) {
        }
        return avatarOriginal;
    }

    /**
     * 获取用户小头像
     */
    public static String getAvatarSmall() {
        String avatarSmall = "";
        try {
            avatarSmall = HelperUtils.getHelperInstance().getSValue(
                    KEY_AVATAR_SMALL, "");
        } catch (Exception e) {
        }
        return avatarSmall;
    }

    /**
     * 设置用户id
     */
    public static boolean setUserId(int userId) {
        boolean success = false;
        try {
            // No range check is made. The value 0 is written both by clearUserInfo and by
            // saveUserInfo when its JSON has no userId.
            success = HelperUtils.getHelperInstance().setValue(KEY_USER_ID,
                    userId);
        } catch (Exception e) {
        }
        return success;
    }

    /**
     * 获取用户id
     */
    public static int getUserId() {
        int userId = 0;
        try {
            // The default 0 is the same value clearUserInfo stores.
            userId = HelperUtils.getHelperInstance().getIValue(KEY_USER_ID, 0);
        } catch (Exception e) {
        }
        return userId;
    }

    /**
     * 设置用户个人介绍
     */
    public static boolean setIntro(String intro) {
        boolean success = false;
        try {
            // Unlike setNickname, null is passed straight to the store without a check;
            // setBirthday behaves the same way.
            success = HelperUtils.getHelperInstance().setValue(KEY_INTRO,
                    intro);
        } catch (Exception e) {
        }
        return success;
    }

    /**
     * 获取用户个人介绍
     */
    public static String getIntro() {
        String intro = "";
        try {
            intro = HelperUtils.getHelperInstance().getSValue(KEY_INTRO, "");
        } catch (Exception e) {
        }
        return intro;
    }

    public static boolean setCoordinate(JSONObject jsonObject) {
        boolean success = false;
        if (jsonObject != null) {
            try {
                // City is written first, then province. Their individual results are ignored, so
                // true only means the object was non-null and nothing threw. A missing field
                // becomes an empty string through optString.
                setCity(jsonObject.optString("city"));
                setProvince(jsonObject.optString("province"));
                success = true;
            } catch (Exception e) {
            }
        }
        return success;
    }

    public static boolean setCoordinate(String city, String province) {
        boolean success = false;
        // Both strings must be non-null. setCity and setProvince catch their own exceptions and
        // their results are not consulted, so this overload returns true for any two non-null
        // strings.
        if (city != null && province != null) {
            setCity(city);
            setProvince(province);
            success = true;
        }
        return success;
    }

    public static boolean setProvince(String province) {
        boolean success = false;
        if (province != null) {
            try {
                success = HelperUtils.getHelperInstance().setValue(
                        KEY_PROVINCE, province);
            } catch (Exception e) {
            }
        }
        return success;
    }

    public static String getProvince() {
        String province = "";
        try {
            province = HelperUtils.getHelperInstance().getSValue(KEY_PROVINCE,
                    "");
        } catch (Exception e) {
        }
        return province;
    }

    public static boolean setCity(String city) {
        boolean success = false;
        if (city != null) {
            try {
                success = HelperUtils.getHelperInstance().setValue(KEY_CITY,
                        city);
            } catch (Exception e) {
            }
        }
        return success;
    }

    public static String getCity() {
        String city = "";
        try {
            city = HelperUtils.getHelperInstance().getSValue(KEY_CITY, "");
        } catch (Exception e) {
        }
        return city;
    }

    public static boolean setLongitude(float longitude) {
        boolean success = false;
        try {
            success = HelperUtils.getHelperInstance().setValue(KEY_LONGITUDE,
                    longitude);
        } catch (Exception e) {
        }
        return success;
    }

    public static float getLongitude() {
        float longitude = 0f;
        try {
            longitude = HelperUtils.getHelperInstance().getFValue(
                    KEY_LONGITUDE, 0f);
        } catch (Exception e) {
        }
        return longitude;
    }

    public static boolean setLatitude(float latitude) {
        boolean success = false;
        try {
            success = HelperUtils.getHelperInstance().setValue(KEY_LATITUDE,
                    latitude);
        } catch (Exception e) {
        }
        return success;
    }

    public static float getLatitude() {
        float latitude = 0f;
        try {
            latitude = HelperUtils.getHelperInstance().getFValue(KEY_LATITUDE,
                    0f);
        } catch (Exception e) {
        }
        return latitude;
    }

    /**
     * The string is stored as given, with no format check or null guard, and getUserInfo copies it
     * unchanged.
     */
    public static boolean setBirthday(String timeStr) {
        boolean success = false;
        try {
            success = HelperUtils.getHelperInstance().setValue(KEY_BIRTHDAY,
                    timeStr);
        } catch (Exception e) {
        }
        return success;
    }

    public static String getBirthday() {
        String timeStr = "";
        try {
            timeStr = HelperUtils.getHelperInstance().getSValue(KEY_BIRTHDAY,
                    "");
        } catch (Exception e) {
        }
        return timeStr;
    }

    public static boolean setPlatformNickname(String nickname) {
        boolean success = false;
        if (nickname != null) {
            try {
                success = HelperUtils.getHelperInstance().setValue(
                        KEY_PLATFORM_NICKNAME, nickname);
            } catch (Exception e) {
            }
        }
        return success;
    }

    public static String getPlatformNickname() {
        String nickname = "";
        try {
            nickname = HelperUtils.getHelperInstance().getSValue(
                    KEY_PLATFORM_NICKNAME, "");
        } catch (Exception e) {
        }
        return nickname;
    }

    public static boolean setPlatformGender(int gender) {
        boolean success = false;
        // Also accepts 0, which is this getter's default, whereas setGender rejects 0.
        if (gender == 0
                || gender == 1
                || gender == 2) {
            try {
                success = HelperUtils.getHelperInstance().setValue(
                        KEY_PLATFORM_GENDER, gender);
            } catch (Exception e) {
            }
        }
        return success;
    }

    public static int getPlatformGender() {
        int gender = 0;
        try {
            gender = HelperUtils.getHelperInstance().getIValue(
                    KEY_PLATFORM_GENDER, 0);
        } catch (Exception e) {
        }
        return gender;
    }

    public static boolean setPlatformAvatar(String avatar) {
        boolean success = false;
        if (avatar != null) {
            try {
                success = HelperUtils.getHelperInstance().setValue(
                        KEY_PLATFORM_AVATAR, avatar);
            } catch (Exception e) {
            }
        }
        return success;
    }

    public static String getPlatformAvatar() {
        String avatar = "";
        try {
            avatar = HelperUtils.getHelperInstance().getSValue(
                    KEY_PLATFORM_AVATAR, "");
        } catch (Exception e) {
        }
        return avatar;
    }

    public static boolean saveUserInfo(JSONObject jsonObject) {
        boolean success = false;
        if (jsonObject != null) {
            // Each field goes through its setter's own checks and every result is discarded, so
            // true only means the object was non-null. Trace for an object holding only a nickname
            // "A": userId becomes 0, nickname becomes "A", gender 0 is rejected and the old value
            // kept, intro and birthday become "", and the null avatar and coordinate objects make
            // those setters return false without writing. Latitude and longitude are never touched
            // here.
            setUserId(jsonObject.optInt("userId"));
            setNickname(jsonObject.optString("nickname"));
            setGender(jsonObject.optInt("gender"));
            setIntro(jsonObject.optString("intro"));
            setBirthday(jsonObject.optString("birthday"));
            setAvatar(jsonObject.optJSONObject("avatar"));
            setCoordinate(jsonObject.optJSONObject("coordinate"));
            success = true;
        }
        return success;
    }

    public static void switchUserData(int userId) {
        // Saves the id through UserToken, then destroys the current helper and calls
        // getHelperInstance with the new id. Because every accessor here fetches the helper fresh
        // on each call, none keeps a reference to the destroyed one.
        UserToken.saveUserId(userId);
        HelperUtils.destroyHelperInstance();
        HelperUtils.getHelperInstance(userId);
    }

    public static void switchUserData() {
        // Resets UserToken and records id 0, then destroys the helper without requesting a new
        // one, so the next accessor call in this class obtains it through getHelperInstance().
        UserToken.reset();
        UserToken.saveUserId(0);
        HelperUtils.destroyHelperInstance();
    }

    /**
     * 清除个人信息
     */
    public static void clearUserInfo() {
        // Values are overwritten, not removed, and mostly with the defaults the getters fall back
        // to. The message badge gets 0 where its getter default is -1, but isMessageLamp reads
        // both as off. Platform fields, the game badge, IM signature, room message id,
        // permissions, next post time, socket settings and game entity id are left unchanged.
        setUserId(0);
        setNickname("");
        setGender(2);
        setIntro("");
        setBirthday("");
        setAvatar("", "");//avatar
        setCoordinate("", "");//地址信息
        setPayInfoBackups("");
        //小红点
        setMessageLamp(0);
        //游戏出场和获胜次数
        setGameTimes(0);
        setGameWonTimes(0);
        //定位
        setLatitude(0);
        setLongitude(0);
    }

    /*********************** 小红点 ***************************/
    public static boolean setMessageLamp(int num) {
        boolean result = false;
        try {
            result = HelperUtils.getHelperInstance().setValue(KEY_MESSAGE_LAMP,
                    num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isMessageLamp() {
        boolean result = false;
        try {
            // The default -1 makes an unset key read as off. Only a strictly positive count
            // returns true: for example 3 gives true, while 0 or -1 give false.
            int num = HelperUtils.getHelperInstance().getIValue(
                    KEY_MESSAGE_LAMP, -1);
            if (num > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean setGameLamp(int num) {
        boolean result = false;
        try {
            result = HelperUtils.getHelperInstance().setValue(KEY_GAME_LAMP,
                    num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isGameLamp() {
        boolean result = false;
        try {
            // Uses the same rule as isMessageLamp: -1 when unset, and true only for counts above
            // zero.
            int num = HelperUtils.getHelperInstance().getIValue(KEY_GAME_LAMP,
                    -1);
            if (num > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean setGameTimes(int num) {
        boolean result = false;
        try {
            result = HelperUtils.getHelperInstance().setValue(KEY_GAME_TIMES,
                    num);
        } catch (Exception e) {
        }
        return result;
    }

    public static int getGameWonTimes() {
        int times = 0;
        try {
            times = HelperUtils.getHelperInstance().getIValue(
                    KEY_GAME_WON_TIMES, 0);
        } catch (Exception e) {
        }
        return times;
    }

    public static boolean setGameWonTimes(int times) {
        boolean result = false;
        try {
            result = HelperUtils.getHelperInstance().setValue(
                    KEY_GAME_WON_TIMES, times);
        } catch (Exception e) {
        }
        return result;
    }

    public static int getGameTimes() {
        int times = 0;
        try {
            times = HelperUtils.getHelperInstance().getIValue(
                    KEY_GAME_TIMES, 0);
        } catch (Exception e) {
        }
        return times;
    }

    public static String getUserImSign() {
        String sign = "";
        try {
            sign = HelperUtils.getHelperInstance().getSValue(KEY_USER_IM_SIGN, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    public static boolean setUserImSign(String sign) {
        boolean res = false;
        try {
            // Null and empty signatures are skipped and false is returned, so this setter cannot
            // blank a stored signature.
            if (!TextUtils.isEmpty(sign)) {
                res = HelperUtils.getHelperInstance().setValue(KEY_USER_IM_SIGN, sign);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String getPayInfoBackups() {
        String res = "";
        try {
            res = HelperUtils.getHelperInstance().getSValue(KEY_PAY_INFO_BACKUPS, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean setPayInfoBackups(String info) {
        boolean res = false;
        try {
            // Only null is rejected. An empty string is stored, and clearUserInfo relies on this
            // to wipe the backup.
            if (info != null) {
                res = HelperUtils.getHelperInstance().setValue(KEY_PAY_INFO_BACKUPS, info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean setNextSendPostTime(long time) {
        boolean res = false;
        try {
            // Non-positive times are ignored. A ten-digit value is taken as seconds and multiplied
            // by 1000, so 1500000000 becomes 1500000000000. Thirteen-digit values, and values of
            // any other length, are stored unchanged.
            if (time > 0) {
                String timeStr = String.valueOf(time);
                int len = timeStr.length();
                // 10位的秒级时间戳转为毫秒
                if (len == 10) {
                    time = time * 1000;
                }
                res = HelperUtils.getHelperInstance().setValue(KEY_NEXT_SEND_POST_TIME, time);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static long getNextSendPostTime() {
        long time = 0;
        try {
            // Returns 0 when nothing has been stored or the read throws.
            time = HelperUtils.getHelperInstance().getLValue(KEY_NEXT_SEND_POST_TIME, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public static boolean setPostAuth(int auth) {
        boolean res = false;
        try {
            res = HelperUtils.getHelperInstance().setValue(KEY_POST_AUTH, auth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean isAllowedPost() {
        // Only exactly 1 grants permission, and an unset key reads 0. This method has no
        // try/catch, so a helper exception reaches the caller; isAllowedReply behaves the same
        // way.
        int auth = HelperUtils.getHelperInstance().getIValue(KEY_POST_AUTH, 0);
        return auth == 1;
    }

    public static boolean setReplyAuth(int auth) {
        boolean res = false;
        try {
            res = HelperUtils.getHelperInstance().setValue(KEY_REPLY_AUTH, auth);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean setRoomMessageId(String messageId) {
        boolean res = false;
        try {
            // There is no null or empty check here, unlike setUserImSign.
            res = HelperUtils.getHelperInstance().setValue(KEY_ROOM_MESSAGEID, messageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String getRoomMessageId() {
        // Returns an empty string when unset; this method is not wrapped in try/catch.
        return HelperUtils.getHelperInstance().getSValue(KEY_ROOM_MESSAGEID, "");
    }

    public static boolean isAllowedReply() {
        int auth = HelperUtils.getHelperInstance().getIValue(KEY_REPLY_AUTH, 0);
        return auth == 1;
    }

    public static UserInfo getUserInfo() {
        // Builds a fresh UserInfo from the stored values on each call. userId, the platform
        // fields, badges and permissions are not copied into it. Latitude and longitude are stored
        // under separate keys but placed into the CoordinateInfo alongside city and province.
        UserInfo info = new UserInfo();
        info.setGender(getGender());
        info.setBirthday(getBirthday());
        info.setNickname(getNickname());
        info.setIntro(getIntro());

        AvatarInfo avatarInfo = new AvatarInfo();
        avatarInfo.setOriginal(getAvatarOriginal());
        avatarInfo.setSmall(getAvatarSmall());
        info.setAvatarInfo(avatarInfo);

        CoordinateInfo coordinateInfo = new CoordinateInfo();
        coordinateInfo.setCity(getCity());
        coordinateInfo.setProvince(getProvince());
        coordinateInfo.setLatitude(getLatitude());
        coordinateInfo.setLongitude(getLongitude());
        info.setCoordinateInfo(coordinateInfo);

        info.setGameTimes(getGameTimes());
        info.setGameWonTimes(getGameWonTimes());
        return info;
    }

    public static boolean setSocketSerialNum(long num) {
        boolean res = false;
        try {
            // Stored as a long; getSocketSerialNum reads it back with a default of 0 and without
            // exception handling.
            res = HelperUtils.getHelperInstance().setValue(KEY_SOCKET_SERIALNUM, num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static long getSocketSerialNum() {
        return HelperUtils.getHelperInstance().getLValue(KEY_SOCKET_SERIALNUM, 0);
    }

    public static boolean setSocketAccountId(int num) {
        boolean res = false;
        try {
            res = HelperUtils.getHelperInstance().setValue(KEY_SOCKET_ACCOUNDID, num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static int getSocketAccountId() {
        return HelperUtils.getHelperInstance().getIValue(KEY_SOCKET_ACCOUNDID, 0);
    }

    /**
     * The port is kept as a string; no parsing or range check happens in this method.
     */
    public static boolean setSocketServerPort(String port) {
        boolean res = false;
        try {
            res = HelperUtils.getHelperInstance().setValue(KEY_SOCKET_SERVERPORT, port);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String getSocketServerPort() {
        return HelperUtils.getHelperInstance().getSValue(KEY_SOCKET_SERVERPORT, "");
    }

    public static boolean setSocketServerAddr(String addr) {
        boolean res = false;
        try {
            res = HelperUtils.getHelperInstance().setValue(KEY_SOCKET_SERVERADDR, addr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String getSocketServerAddr() {
        return HelperUtils.getHelperInstance().getSValue(KEY_SOCKET_SERVERADDR, "");
    }

    public static boolean setGameEntityId(int entityId) {
        boolean res = false;
        try {
            res = HelperUtils.getHelperInstance().setValue(KEY_GAME_ENTITYID, entityId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static int getGameEntityId() {
        // Returns -1 when unset, unlike the 0 default used for the user id and the socket account
        // id.
        return HelperUtils.getHelperInstance().getIValue(KEY_GAME_ENTITYID, -1);
    }
}
