package io.flutter.plugin.platform;

import java.util.HashMap;

/**
 * Stand-in for Flutter's engine cache: engines by id, in the one instance.
 */
public final class EngineCache {
    public static EngineCache instance;
    public final HashMap engines = new HashMap();

    public EngineCache(int unused) {
    }
}
