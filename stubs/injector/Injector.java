package injector;

import loader.EngineLoader;

/**
 * Stand-in for Flutter's process-wide injector, which holds the one engine loader.
 */
public final class Injector {
    private static final Injector INSTANCE = new Injector();
    public final EngineLoader loader = new EngineLoader();

    public static Injector instance() {
        return INSTANCE;
    }
}
