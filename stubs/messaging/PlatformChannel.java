package messaging;

import engine.Engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Flutter method channel on the engine's executor. No Dart runs here: what is sent
 * to Dart is kept in sent, and a call from Dart is a call to the handler.
 */
public final class PlatformChannel {
    public final Engine.Executor executor;
    public final String name;
    /**
     * Each call sent to Dart, as {method, arguments}.
     */
    public final List<Object[]> sent = new ArrayList<>();
    public Handler handler;

    public PlatformChannel(Engine.Executor executor, String name) {
        this.executor = executor;
        this.name = name;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void invoke(String method, Object arguments, Result result) {
        sent.add(new Object[]{method, arguments});
    }

    public interface Handler {
        void onCall(String method, Object arguments, Result result);
    }

    public interface Result {
        void success(Object value);

        void notImplemented();
    }
}
