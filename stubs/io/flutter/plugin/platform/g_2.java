package io.flutter.plugin.platform;

import java.util.HashMap;

/**
 * Stand-in for Flutter's engine cache: engines by id, in the one instance b.
 */
public final class g_2 {
    public static g_2 b;
    public final HashMap a = new HashMap();

    public g_2(int unused) {
    }
}
