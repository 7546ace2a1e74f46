package com.android.newmusic;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.RemoteException;

import app.config.MediaUtils;
import app.media.common.server.ServerController;
import e.f.b.b.i.a.d3;
import e.f.b.b.i.a.ma;
import e.f.b.b.i.a.n6;
import e.f.b.b.i.a.na;
import e.f.b.b.i.a.oa;
import e.f.b.b.i.a.p8;
import e.f.b.b.i.a.pa;
import e.f.b.b.i.a.t;
import e.f.b.b.i.a.x2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;
import java.util.logging.Level;

import l0.a.a.a.w0.m.o1.c;

import u0.a.a.a.b.c.b;
import u0.a.b.d;
import u0.a.b.e_2;
import u0.a.b.g;

public class MyApplication extends Application {
    public ArrayList<String> pathList;
    public static Calendar calendar = null;
    public static boolean started = false;
    public ServerController connection;
    public boolean ready = false;
    public boolean paused = false;
    public boolean stopped = false;
    public long lastTime = Long.MAX_VALUE;
    public boolean muted = false;
    public float ratio = -1;

    public static MyApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published first so code reached from the rest of startup can already see the
        // application.
        instance = this;
        e_2.b builder = new e_2.b(this);
        builder.b = 480;
        builder.c = 480;
        builder.d = 480;
        builder.e = 480;
        builder.f = null;
        builder.m = 500;

        builder.s = MediaUtils.imageOptions;
        if (builder.g == null) {
            // Only a freshly created default here; a value already present sets the matching flag
            // instead.
            builder.g = c.s(3, 10, 1);
        } else {
            builder.i = true;
        }

        builder.k = 10;
        if (builder.h == null) {
            // Uses the value of k set just above, so the assignment of 10 must stay before this
            // call.
            builder.h = c.s(3, builder.k, 1);
        } else {
            builder.j = true;
        }
        if (builder.o == null) {
            if (builder.p == null) {
                builder.p = new u0.a.a.a.c.a();
            }
            Context context = builder.a;
            u0.a.a.a.c.a nameGenerator = builder.p;
            int cacheSize = builder.m;

            // Same "uil-images" subfolder is tried in both locations; if it cannot be created the
            // parent directory is used.
            File file = c.E(context, false);
            File file2 = new File(file, "uil-images");
            if (file2.exists() || file2.mkdir()) {
                file = file2;
            }
            u0.a.a.a.a diskCache;
            // A positive limit gives a size-bounded cache; zero or below, or a failure opening the
            // bounded one, falls back to the unlimited cache.
            if (cacheSize > 0) {
                File file3 = c.E(context, true);
                File file4 = new File(file3, "uil-images");
                if (file4.exists() || file4.mkdir()) {
                    file3 = file4;
                }

                try {
                    diskCache = new b(file3, file, nameGenerator, 0, cacheSize);
                } catch (IOException e) {
                    // Fall back to an unlimited disk cache
                    File file5 = c.E(context, true);
                    diskCache = new u0.a.a.a.b.b(file5, file, nameGenerator);
                }
            } else {
                File file5 = c.E(context, true);
                diskCache = new u0.a.a.a.b.b(file5, file, nameGenerator);
            }
            builder.o = diskCache;
        }
        if (builder.n == null) {
            Context context = builder.a;
            ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
            int memoryClass = activityManager.getMemoryClass();
            // Flag 1048576 is the large-heap bit of the application flags; when set the larger
            // memory class is used.
            boolean largeHeap = (context.getApplicationInfo().flags & 1048576) != 0;
            if (largeHeap) {
                memoryClass = activityManager.getLargeMemoryClass();
            }
            // One eighth of the heap in bytes, e.g. a 256 MB class gives 33554432 bytes for the
            // memory cache.
            int i = (memoryClass * 1048576) / 8;
            builder.n = new u0.a.a.b.b.a(i);
        }
        if (builder.q == null) {
            Context context = builder.a;
            builder.q = new u0.a.b.q.a(context);
        }
        if (builder.r == null) {
            builder.r = new u0.a.b.o.a(false);
        }
        if (builder.s == null) {
            builder.s = new u0.a.b.c.b().a();
        }
        e_2 configuration = new e_2(builder, null);

        d imageLoader = d.d();
        // Configures only once; a later call leaves the first configuration in place.
        synchronized (imageLoader) {
            if (imageLoader.b == null) {
                imageLoader.c = new g(configuration);
                imageLoader.b = configuration;
            }
        }
        int adId = x0.a.a.a.a;

        e.f.b.b.a.w.c callBack = new e.f.b.b.a.w.c() {
            @Override
            public void a(e.f.b.b.a.w.b status) {
            }
        };

        na settingManager = na.e();

        // Under the lock, the first caller starts initialization; a caller during it only queues
        // its callback, and one after it takes the other branch.
        synchronized (settingManager.c) {
            if (settingManager.e_4) {
                na.e().b.add(callBack);
            } else if (settingManager.f) {
                settingManager.a();

            } else {

                // Marked in progress before the remote calls so a concurrent caller queues instead
                // of starting again.
                settingManager.e_4 = true;
                na.e().b.add(callBack);
                try {

                    if (x2.a == null) {
                        x2.a = new x2();
                    }

                    x2.a.b(this, null);
                    settingManager.d(this);

                    settingManager.d_3.f2(settingManager.new a(null));
                    settingManager.d_3.a0(new d3());

                    settingManager.d_3.Q();
                    settingManager.d_3.D4(null, new e.f.b.b.f.b(new ma(settingManager, this)));

                    Objects.requireNonNull(settingManager.h);
                    Objects.requireNonNull(settingManager.h);
                    t.a(this);

                    // When the feature check is off and b() does not end in "0", the callback is
                    // completed locally on the posted handler instead.
                    if (!p8.a.f.a(t.d_3).booleanValue() && !settingManager.b().endsWith("0")) {
                        e.f.b.b.e.q.d.j5("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        settingManager.i = new oa(settingManager);
                        n6.a.post(new pa(settingManager, callBack));
                    }

                } catch (RemoteException ex) {
                    e.f.b.b.e.q.d.f5("MobileAdsSettingManager initialization failed", ex);
                }
            }
        }

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The server is torn down only when this instance holds a connection.
        if (connection != null) {
            e.a.a.g.j.b myMVPServer = ServerController.server;
            if (myMVPServer != null) {
                try {
                    e.a.a.g.j.b.f(myMVPServer.j);
                    e.a.a.g.j.b.f runner = (e.a.a.g.j.b.f) myMVPServer.m_2;
                    Objects.requireNonNull(runner);
                    // Copied first so closing handlers cannot change the list being walked.
                    ArrayList<e.a.a.g.j.b.c> arrayList = new ArrayList<>(runner.b_4);

                    for (e.a.a.g.j.b.c handler : arrayList) {
                        e.a.a.g.j.b.f(handler.f);
                        e.a.a.g.j.b.f(handler.g);
                    }

                    if (myMVPServer.l != null) {
                        // Waits for the listener thread to end after its socket is closed.
                        myMVPServer.l.join();
                    }
                } catch (Exception exception) {
                    e.a.a.g.j.b.f.log(Level.SEVERE, "Could not stop all connections", exception);
                }
                // Cleared even after a failure so no later code reuses a half-stopped server.
                ServerController.server = null;
            }
        }
    }
}
