/*
 * Keeps the game configs in memory, in one process-wide instance keyed by type.
 */
package com.tortatix.dfga.sdk.manager;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.GameConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The game configs registered at init, by type. */
public final class GameConfigManager {
    private static final GameConfigManager INSTANCE = new GameConfigManager();
    private final Map<Integer, GameConfig> configs = new ConcurrentHashMap<>();

    private GameConfigManager() {
    }

    public static GameConfigManager getInstance() {
        return INSTANCE;
    }

    public void addGameConfig(GameConfig config) {
        // A second config with the same type replaces the first.
        configs.put(config.getType(), config);
    }

    public GameConfig getGameConfig(Context context, int type) {
        // Looks up by type alone; an unregistered type returns null, and the map starts empty in
        // each process until init adds to it.
        return configs.get(type);
    }
}
