package com.caldalor.networking.oksocket;

/**
 * Told each connection state change: 1 connecting, 2 handshaking, 3 connected, 4 broken.
 */
public interface ConnectionState {

    void onStateChanged(ConnectInfo connectInfo, StateRecord state);

    class StateRecord implements Cloneable {
        private int state;
        private int code;
        private Throwable cause;

        public synchronized void set(int state, int code, Throwable cause) {
            this.state = state;
            this.code = code;
            this.cause = cause;
        }

        public synchronized int getState() {
            return state;
        }

        /** The code of the last change (-998998 for a normal one). */
        public synchronized int getReason() {
            return code;
        }

        @Override
        public synchronized StateRecord clone() {
            StateRecord copy = new StateRecord();
            copy.set(state, code, cause);
            return copy;
        }

        @Override
        public synchronized String toString() {
            return "{state=" + state + ", code=" + code + (cause != null ? ", cause=" + cause : "") + "}";
        }
    }
}
