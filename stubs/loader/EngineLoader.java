package loader;

/**
 * Stand-in for Flutter's loader, which finds the app's Dart bundle before an engine starts.
 */
public final class EngineLoader {
    public boolean initialized;
    public InitResult initResult;

    public void ensureInitialized() {
        if (!initialized) {
            initResult = new InitResult("flutter_assets");
            initialized = true;
        }
    }

    public static final class InitResult {
        public final String bundlePath;

        public InitResult(String bundlePath) {
            this.bundlePath = bundlePath;
        }
    }
}
