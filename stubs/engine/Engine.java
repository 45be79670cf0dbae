package engine;

import android.content.Context;

import entrypoint.Entrypoint;

import injector.Injector;

import java.util.List;

/**
 * Stand-in for the Flutter engine, which can't be had here. No Dart runs: the executor only
 * records the entrypoint it was asked to run.
 */
public final class Engine {
    public final Executor executor = new Executor();

    public Engine(Context context, String[] dartArgs) {
        // As the real engine does, it makes sure the loader has initialized before it is made.
        Injector.instance().loader.ensureInitialized();
    }

    public static final class Executor {
        public Entrypoint entrypoint;

        public void executeEntrypoint(Entrypoint entrypoint, List dartArgs) {
            this.entrypoint = entrypoint;
        }
    }
}
