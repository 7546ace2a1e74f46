// Stand-in for the Google Mobile Ads SDK (Play services, not served): part of the SDK start that
// MyApplication drives under its obfuscated names. No ad is ever loaded.
package e.f.b.b.i.a;

import android.content.Context;
import android.os.RemoteException;

import java.util.ArrayList;

/** The settings manager: start state, waiting callbacks and the initialisation service. */
public class na {
    private static na instance;

    public final Object c = new Object();
    public boolean e_4;
    public boolean f;
    public final ArrayList<e.f.b.b.a.w.c> b = new ArrayList<>();
    public Service d_3;
    public final Object h = new Object();
    public oa i;
    private a listener;

    public static synchronized na e() {
        if (instance == null) {
            instance = new na();
        }
        return instance;
    }

    /** Called when the SDK has started already: answers with the status it ended in. */
    public oa a() {
        return i;
    }

    public void d(Context context) {
        if (d_3 == null) {
            d_3 = new Service();
        }
    }

    /** The SDK version. */
    public String b() {
        // Always "0", unlike the Mobile Ads SDK, which reports its version string.
        return "0";
    }

    /** Hears the end of initialisation and hands the status to every waiting callback. */
    public class a {
        public a(Object unused) {
        }

        void onInitialized() {
            synchronized (c) {
                e_4 = false;
                f = true;
                i = new oa(na.this);
                for (e.f.b.b.a.w.c callback : b) {
                    callback.a(i);
                }
                b.clear();
            }
        }
    }

    /** The SDK's service: starting it only reports back; nothing is fetched. */
    public class Service {
        public void f2(a initListener) throws RemoteException {
            listener = initListener;
        }

        public void a0(d3 adapterCreator) throws RemoteException {
        }

        public void Q() throws RemoteException {
            if (listener != null) {
                listener.onInitialized();
            }
        }

        public void D4(String appId, e.f.b.b.f.b wrapper) throws RemoteException {
        }
    }
}
