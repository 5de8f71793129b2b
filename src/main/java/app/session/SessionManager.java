/*
 * Holds a single SessionManager that the holder-class idiom creates lazily and thread-safely on
 * the first getInstance call.
 */
package app.session;

import java.util.List;

public final class SessionManager {

    private static final class InstanceHolder {
        private static final SessionManager INSTANCE = new SessionManager();
    }

    public static SessionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Nothing in this class assigns this field, so getSessions returns null.
     */
    private List<Session> sessions = null;

    public List<Session> getSessions() {
        return sessions;
    }


    private SessionManager() {
    }


}
