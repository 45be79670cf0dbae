/*
 * Creates one engine when the process starts and runs the Dart "main" entrypoint from the loader's
 * bundle path, before any activity exists. The engine goes into EngineCache under
 * "future_manager_main_engine", the id MainActivity returns from getCachedEngineId.
 */
package com.welranix.futuremanager;

import android.app.Application;

import engine.Engine;

import entrypoint.Entrypoint;

import injector.Injector;

import io.flutter.plugin.platform.EngineCache;

import loader.EngineLoader;

public final class FutureManagerApplication extends Application {
    public Engine flutterEngine;

    @Override
    public final void onCreate() {
        super.onCreate();
        Engine flutterEngine = new Engine(this, null);
        EngineLoader loader = Injector.instance().loader;
        // Startup stops with an AssertionError when the loader is not initialized, before
        // initResult.bundlePath is read.
        if(!loader.initialized) throw new AssertionError("DartEntrypoints can only be created once a FlutterEngine is created.");
        flutterEngine.executor.executeEntrypoint(new Entrypoint(loader.initResult.bundlePath, "main"), null);
        // The cache is created on first use and then shared.
        if (EngineCache.instance == null) {
            EngineCache.instance = new EngineCache(1);
        }
        EngineCache.instance.engines.put("future_manager_main_engine", flutterEngine);
        this.flutterEngine=flutterEngine;
    }
}
