package activity;

import android.app.Activity;
import android.os.Bundle;

import engine.Engine;

import io.flutter.plugin.platform.EngineCache;

/**
 * Stand-in for the Flutter activity: it runs on the engine cached under getCachedEngineId() and
 * hands it to configureFlutterEngine. Nothing is drawn.
 */
public abstract class HostActivity extends Activity {
    public Engine engine;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String engineId = getCachedEngineId();
        engine = EngineCache.instance == null ? null : (Engine) EngineCache.instance.engines.get(engineId);
        if (engine == null) {
            throw new IllegalStateException("No engine is cached under " + engineId);
        }
        configureFlutterEngine(engine);
    }

    public abstract String getCachedEngineId();

    public abstract void configureFlutterEngine(Engine engine);
}
