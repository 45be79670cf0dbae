package entrypoint;

/**
 * Stand-in for Flutter's Dart entrypoint: the bundle path and the Dart function to run.
 */
public final class Entrypoint {
    public final String bundlePath;
    public final String function;

    public Entrypoint(String bundlePath, String function) {
        this.bundlePath = bundlePath;
        this.function = function;
    }
}
