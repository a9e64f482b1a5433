/*
 * Holds the candidate server addresses and the one selected at startup. initServerConfig copies
 * the address for the chosen environment into serverIp, which ApiConfig reads when it builds its
 * web addresses.
 */
package com.lornenix.games.werewolf.config;

public class ServerConfig {
    public static final String onlineIp = "https://api.game-portal.example";
    public static final String onlineTestIp = "https://test.media-studio.example";
    /**
     * Empty until initServerConfig runs.
     */
    public static String serverIp = "";
    public static String qATestPreVersionEnvironmentIp = "http://dev.media-studio.example";
    public static String qATestEnvironmentIp = "http://qa.media-studio.example";
    /**
     * Defaults to the development address unless the werewolf.devServer system property is set
     * when the class loads.
     */
    public static String developmentEnvironmentIp = System.getProperty("werewolf.devServer", "http://dev.media-studio.example");
    public static String serverHomePage = "http://game-portal.example/";

    /**
     * 服务器地址枚举
     */
    public static enum ServerAddressEnum {
        SERVER_ADDRESS_DEVELOPMENT, // 开发环境，
        SERVER_ADDRESS_QA, // QA测试环境
        SERVER_ADDRESS_QA_PREVIOUS, // QA测试环境前一个版本
        SERVER_ADDRESS_ONLINE, // 正式环境
        SERVER_ADDRESS_ONLINE_TEST, // 外网测试环境（QA审核专用）
    };

    /**
     * 初始化服务器地址
     * 
     * @param serverAddressEnum 地址来源的枚举状态
     */
    public static void initServerConfig(ServerAddressEnum serverAddressEnum) {
        // Each enum value maps to exactly one address field. Passing null makes the switch throw
        // NullPointerException, leaving serverIp unchanged.
        switch(serverAddressEnum){
        case SERVER_ADDRESS_DEVELOPMENT:
            serverIp =developmentEnvironmentIp ;
            break;
        case SERVER_ADDRESS_QA:
            serverIp = qATestEnvironmentIp;
            break;
        case SERVER_ADDRESS_QA_PREVIOUS:
            serverIp = qATestPreVersionEnvironmentIp;
            break;
        case SERVER_ADDRESS_ONLINE:
            serverIp = onlineIp;
            break;
        case SERVER_ADDRESS_ONLINE_TEST:
            serverIp = onlineTestIp;
            break;
        }
    }
}
