/*
 * Declares the binder interface for a remote cast session: state queries, a wrapped handle to the
 * session object, and int setters for status, playback and mute state.
 */
package app.cast.session;

import android.os.IInterface;
import android.os.RemoteException;

import app.lib.platform.services.impl.cast.RemoteStub;
import app.lib.platform.services.wrapper.WrappedObject;

public interface SessionInterface extends IInterface {

    boolean isResumed() throws RemoteException;

    boolean isPaused() throws RemoteException;

    boolean isConnected() throws RemoteException;

    WrappedObject getSessionWrapper() throws RemoteException;

    void setStatusCode(int statusCode) throws RemoteException;

    void setPlaybackState(int playbackState) throws RemoteException;

    void setMuted(int mutedState) throws RemoteException;

    /**
     * Base for local implementations, which passes null to RemoteStub rather than a descriptor.
     */
    abstract class Stub extends RemoteStub implements SessionInterface {

        public static final int DEFAULT_VALUE = 0;

        protected Stub() {
            super(null);
        }
    }
}
