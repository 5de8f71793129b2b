package app.log;

/**
 * Where {@link Logger} writes its file log; set at start-up.
 */
public final class LogConfig {
    public static volatile String logDirectory;

    private LogConfig() {
    }
}
