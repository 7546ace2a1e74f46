/*
 * Declares an Android binder interface whose methods create remote binders and tasks for cast
 * sessions, contexts and services. Because it extends IInterface, each call may cross a process
 * boundary and can throw RemoteException.
 */
package cast.internal;

import android.os.IInterface;
import android.os.RemoteException;

import com.vendor.mobile.services.cast.session.CastSessionBinder;
import com.vendor.mobile.services.cast.session.ContextBinder;
import com.vendor.mobile.services.cast.session.ContextCallback;
import com.vendor.mobile.services.cast.session.ServiceBinder;
import com.vendor.mobile.services.cast.session.SessionBinder;
import com.vendor.mobile.services.cast.session.SessionCallback;
import com.vendor.mobile.services.cast.session.SessionOptions;
import com.vendor.mobile.services.cast.session.media.tasks.RemoteTask;
import com.vendor.mobile.services.cast.session.media.tasks.TaskOptions;
import com.vendor.mobile.services.remote.Wrapper;

import java.util.Map;

public interface RemoteService extends IInterface {
    ContextBinder createContextBinder(SessionOptions options, Wrapper wrapper, ContextCallback callback) throws RemoteException;

    SessionBinder createSessionBinder(String str, String str2, SessionCallback callback) throws RemoteException;

    /**
     * The caller supplies the map and a ServiceCallback along with the wrapped object and session
     * options.
     */
    CastSessionBinder createCastSessionBinder(Wrapper wrapper, SessionOptions options, ServiceCallback callback, Map map) throws RemoteException;

    ServiceBinder createServiceBinder(Wrapper wrapper, Wrapper wrapper2, Wrapper wrapper3) throws RemoteException;

    /**
     * The five int parameters, the flag and the long are unnamed, so callers must pass them in
     * exactly this declared order.
     */
    RemoteTask createRemoteTask(Wrapper wrapper, TaskOptions options, int first, int second, boolean flag, long value, int third, int fourth, int fifth) throws RemoteException;
}
