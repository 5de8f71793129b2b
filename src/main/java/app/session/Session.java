package app.session;

/**
 * A session that finishAllActivities closes.
 */
public interface Session {
    void close();
}
