/*
 * Collects the server addresses the client uses as string constants, grouped by feature: community
 * posts, sharing and check-in, game rooms and matching, game center stats and manuals, reports and
 * reminders, startup, payment, login, store and the friend circle. Almost all entries are paths
 * starting with /api and carry no host. The first three entries are web addresses instead. Plain
 * string literals are compile-time constants that the compiler copies into the classes that use
 * them, so changing one means those classes must be rebuilt. Several versioned paths ending in
 * v1_7 or v1_8 sit beside their unversioned forms as separate strings.
 */
package com.lornenix.games.werewolf.config;

public class ApiConfig {
    /**
     * Built by joining the mutable ServerConfig.serverIp, so this is not a compile-time constant.
     * It is computed once, when ApiConfig is initialized, and does not follow later changes to
     * serverIp. ServerConfig.initServerConfig therefore has to run before ApiConfig is first
     * initialized. If serverIp is still empty at that moment, the value is just "/app/agreement".
     * Reading only the literal constants from another class does not initialize ApiConfig, because
     * those values are inlined.
     */
    public static final String      WEB_URL_AGREEMENT            = ServerConfig.serverIp + "/app/agreement";                             // 用户协议
    /**
     * Fixed at class initialization by the same rule as WEB_URL_AGREEMENT. For example, if
     * SERVER_ADDRESS_QA was chosen first, it is the QA address followed by "/download".
     */
    public static final String      SHARE_WEB_URL                = ServerConfig.serverIp + "/download";                             // 分享动态网页地址
    /**
     * A full fixed address that does not depend on serverIp, unlike SHARE_WEB_URL above.
     */
    public static final String      SHARE_WEB_URL_ONLINE         = "http://www.game-portal.example/";                                        // 分享动态网页地址(线上环境)
    // public_post
    public static final String      HOMEPAGE_POSTS_LIST          = "/api/community/timeline";                                             // GET 首页动态列表
    /**
     * A different path from HOMEPAGE_POSTS_LIST. Both stay defined, so which one is requested
     * depends on the constant a caller passes.
     */
    public static final String      HOMEPAGE_POSTS_LIST_V17      = "/api/community/timeline/v1_7";                                             // GET 首页动态列表
    public static final String      COMMUNITY_POSTS              = "/api/community/posts";                                               // GET 取得动态详情
    public static final String      COMMUNITY_USER_SEND          = "/api/community/user/send";                                           // post 新增新鲜事
    public static final String      COMMUNITY_COMMENTS           = "/api/community/comments";                                            // GET 动态评论列表
    public static final String      COMMUNITY_ADD_TIPS            = "/api/community/tip";                                            // post 吐槽
    public static final String      COMMUNITY_THUMB              = "/api/community/thumb";                                               // post 喜欢
    /**
     * Differs from COMMUNITY_COMMENTS only by the trailing s, and the paths differ the same way:
     * /comment versus /comments.
     */
    public static final String      COMMUNITY_COMMENT             = "/api/community/comment";                                              // post 发布评论
    public static final String      COMMUNITY_RECOMMEND             = "/api/community/recommend";                                        // get 推荐数据
    public static final String      USER_POSTED_POSTS            = "/api/community/user/posts";                                          // GET 用户发表动态 列表
    public static final String      USER_CARD                    = "/api/my/card";                                                       // GET 个人身份卡
    // push
    public static final String      SHARE                        = "/api/share";                                                         // POST 分享动态积分
    public static final String      DAILY_CHECKIN                = "/api/activity/sign";                                                 // POST 每日签到
    /**
     * This is not just a version suffix on DAILY_CHECKIN: the v1_8 path adds an accum segment
     * before the version, giving /api/activity/sign/accum/v1_8.
     */
    public static final String      DAILY_CHECKIN_V1_8           = "/api/activity/sign/accum/v1_8";                                                 // POST 每日签到
    // game
    public static final String      GAME_ROOM_OWNER              = "/api/game/room/owner";                                              // put 游戏房主权限处理接口
    public static final String      GAME_ROOM_SETTING            = "/api/game/room/sets";                                               // POST 游戏房间骑牌等游戏基础环境接口
    public static final String      GAME_ROOM_KICKOUT            = "/api/game/room/user";                                               // delete 游戏房间用户踢出
    public static final String      GAME_ROOM_READY              = "/api/game/room/ready";                                              // post 游戏房间准备
    public static final String      GAME_ROOM_START              = "/api/game/room/start";                                              // POST 游戏开始
    /**
     * GAME_ROOM is also the leading part of the owner, sets, user, ready, start and message paths
     * in this group.
     */
    public static final String      GAME_ROOM                    = "/api/game/room";                                                    // POST 创建房间
    public static final String      GAME_JOIN                    = "/api/game/join";                                                    // POST 加入房间
    public static final String      GAME_START                   = "/api/game/start";                                                   // POST 点击开始游戏按钮，发送匹配开始请求
    /**
     * An alias, not a copy of the text: it always equals GAME_JOIN. The matching heartbeat and the
     * join request therefore go to the same path, and editing GAME_JOIN moves both.
     */
    public static final String      GAME_APPLY_SEARCH_MATCH      = GAME_JOIN;                                                           // POST 正在匹配，发送心跳包
    public static final String      GAME_APPLY_CAP_COMPETITION   = "/api/game/police";                                                  // POST 提交警长竞选
    public static final String      GAME_APPLY_USE_SKILL         = "/api/game/skill";                                                   // POST 技能使用，投票或死亡确认等
    /**
     * GAME_APPLY_SPEAKORDER and GAME_APPLY_END_SPEAK hold the same literal path but are written
     * separately. Unlike the GAME_APPLY_SEARCH_MATCH alias, changing one leaves the other
     * untouched.
     */
    public static final String      GAME_APPLY_SPEAKORDER        = "/api/game/speak";                                                   // POST 博弈阶段，竞选警长时，判断自己是否可以发言，可以的话继续轮询
    public static final String      GAME_APPLY_END_SPEAK         = "/api/game/speak";                                                   // POST 博弈阶段，竞选警长时，发布语音片段结束，通知服务器开始轮询是否自己说话
    public static final String      GAME_APPLY_MESSAGE           = "/api/game/room/message";                                            // POST 游戏聊天消息
    public static final String      GAME_ROLE                    = "/api/game/role";                                                    // get 取得身份详情
    public static final String      GAME_RESOUECE                = "/api/game/resource";                                                // get 取得资源包列表
    public static final String      GAME_CENTER_USER_GAMES       = "/api/game/center/user/games";                                       // get 用户游戏记录
    /**
     * GAME_CENTER_USER_GAMES and this v1_7 form are separate paths; this one adds /v1_7 after the
     * same prefix.
     */
    public static final String      GAME_CENTER_USER_GAME_V1_7   = "/api/game/center/user/games/v1_7";                                       // get 用户指定游戏记录
    public static final String      GAME_CENTER_USER_ROLES       = "/api/game/center/user/roles";                                       // get 用户身份胜率
    public static final String      GAME_CENTER_USER             = "/api/game/center/user";                                             // get 用户详情
    public static final String      GAME_CENTER_RANK             = "/api/game/center/rank";                                             // get 排行榜
    public static final String      GAME_CENTER_MANUAL_TERM      = "/api/game/center/manual/term";                                      // get 术语列表
    /**
     * The rule list exists here only as a v1_6 path, with no unversioned rule constant beside it.
     */
    public static final String      GAME_CENTER_MANUAL_RULE      = "/api/game/center/manual/rule/v1_6";                                 // get 玩法规则列表
    // homepage
    public static final String      HOME_PAGE_INFO               = "/api/center";                                                       // GET 首页基础信息
    // blacklist
    public static final String      BLACK_LIST                   = "/api/my/blacklist";                                                 // delete 删除黑名单处理接口
    // login-out
    public static final String      LOGIN_LOGOUT                 = "/api/logout";                                                       // 登出
    // report complain
    public static final String      REPORT                       = "/api/report";                                                       // post 举报
    /**
     * REPORT and REPORT_V1_8 are both kept. The reminder endpoint has three forms, unversioned,
     * v1_7 and v1_8, each a separate string.
     */
    public static final String      REPORT_V1_8                  = "/api/report/v1_8";                                                       // post 举报
    public static final String      REMIND                       = "/api/remind";                                                        // post 设置更新提醒
    public static final String      REMIND_V1_7                  = "/api/remind/v1_7";                                                        // post 设置更新提醒
    public static final String      REMIND_V1_8                  = "/api/remind/v1_8";                                                        // post 设置更新提醒

    public static final String      BOOT                         = "/api/boot";                                                         // post 启动
    public static final String      ME                           = "/api/me";                                                           // GET 登录用户信息
    // pay
    public static final String      PAY_PRODUCT_LIST             = "/api/pay/products";                                                 // GET 充值字典列表
    public static final String      PAY_PRODUCT_LIST_V1_8        = "/api/pay/products/v1_8";                                                 // GET 充值字典列表（增加月卡）
    public static final String      PAY_PREPAY                   = "/api/pay/prepay";                                                   // POST 创建预订单供支付
    public static final String      PAY_ALIPAY_CLIENT            = "/api/pay/alipay/client";                                            // POST 支付宝支付服务器通知地址
    // login
    public static final String      LOGIN_OAUTH                  = "/api/login/oauth";                                                  // POST OAuth登陆
    public static final String      LOGIN_TELEPHONE_CAPTCHA      = "/api/login/telephone/captcha";                                      // POST 手机短信获取
    public static final String      LOGIN_TELEPHONE              = "/api/login/telephone";                                              // GET 手机号码登录
    public static final String      USER_IMSIGN                  = "/api/login/im";                                                     // GET 腾讯IM服务器授权用户签名签发
    // shop
    public static final String      STORE_PRODUCT_LIST           = "/api/store/products";                                               // GET 商城商品列表
    /**
     * The v1_7 store paths append /v1_7 to STORE_PRODUCT_LIST and BUY_PRODUCT. The constant names
     * do not follow that pairing, so match them by value.
     */
    public static final String      SHOP_INFO_V1_7               = "/api/store/products/v1_7";                                            // GET 商城商品列表
    public static final String      BUY_PRODUCT                  = "/api/store/buy";                                                    // POST 购买道具
    public static final String      BUY_PRODUC_V1_7              = "/api/store/buy/v1_7";                                                    // POST 购买道具
    public static final String      UPLOAD_TRANSACTION           = "/api/upload/transaction";                                          // 上传交易信息
    /**
     * The two month-card paths sit under different prefixes: /api/my for the daily reward and
     * /api/pay for the card info.
     */
    public static final String      DAILY_DIAMOND_V1_8           = "/api/my/month/card/reward/v1_8";                                    // GET 领取每日月卡钻石
    public static final String      MONTH_CARD_INFO_V1_8         = "/api/pay/product/month/card/v1_8";                                   // GET 月卡信息
    // chat
    public static final String QUERY_FRIEND_V1_8          = "/api/circle/search/v1_8";                                      // GET 查询好友
    public static final String USER_CHAT_BASE_INFO_V1_8 = "/api/circle/user/info/v1_8";                                   // GET 指定用户圈子信息

    public static final String ADD_FRIEND_V1_8 = "/api/circle/user/v1_8"; //POST 添加好有
    public static final String FRIEND_LIST_V1_8 = "/api/circle/my/friends/v1_8"; // GET 好友列表
    public static final String FRIEND_APPLY_V1_8 = "/api/circle/my/friends/ask/v1_8"; // GET 好友申请列表
    /**
     * Accepting and refusing a friend request use sibling paths, allow and deny, under
     * /api/circle/my/friend (singular), while the two list paths use friends.
     */
    public static final String FRIEND_APPLY_CONFIRM_V1_8 = "/api/circle/my/friend/allow/v1_8"; // POST 好友申请确认
    public static final String FRIEND_APPLY_REFUSE_V1_8 = "/api/circle/my/friend/deny/v1_8"; // POST 好友申请拒绝
    public static final String MESSAGE_COMMENT_RECEIVED      = "/api/message/comment/received"; // GET 圈子评价点击数据获取

}
