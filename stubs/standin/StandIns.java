// Starts the stand-ins of the game's servers (HTTP API and game socket) on loopback and points
// the app at them through the setting that ServerConfig reads (werewolf.devServer).
package standin;

import standin.api.ApiServer;
import standin.game.GameServer;

public final class StandIns {
    public static ApiServer api;
    public static GameServer game;

    public static synchronized void start() {
        if (api != null) return;
        game = new GameServer();
        int gamePort = game.start(0);
        api = new ApiServer("127.0.0.1", gamePort);
        api.game = game;
        System.setProperty("werewolf.devServer", "http://127.0.0.1:" + api.start(0));
    }
}
