/*
 * Application that publishes itself through a static instance, configures the global image loader,
 * and on creation runs a one-time setup guarded by the lock and flags of the shared object from
 * na.e(). The first call marks setup started, queues an empty status callback and runs the setup
 * steps; a later call with the start flag set only queues its callback. On termination it stops
 * the static NanoHTTPD server held by ServerController when a connection is set.
 */
package com.android.newmusic;

import android.app.Application;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fi.iki.elonen.NanoHTTPD;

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
     * Returns null until onCreate has stored the instance.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Memory and disk caches, executors, downloader and decoder keep the image loader's
        // defaults: a disk cache of 500 files in "uil-images" and an LRU memory cache of one eighth
        // of the heap.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 480)
                .diskCacheExtraOptions(480, 480, null)
                .diskCacheFileCount(500)
                .defaultDisplayImageOptions(MediaUtils.imageOptions)
                .threadPriority(10)
                .build();
        ImageLoader.getInstance().init(configuration);
        int adId = x0.a.a.a.a;

        // The status callback has an empty body, so reported statuses are ignored.
        e.f.b.b.a.w.c callBack = new e.f.b.b.a.w.c() {
            @Override
            public void a(e.f.b.b.a.w.b status) {
            }
        };

        na settingManager = na.e();

        // Holding the lock makes checking and setting e_4 one step, so two callers cannot both run
        // the setup.
        synchronized (settingManager.c) {
            if (settingManager.e_4) {
                na.e().b.add(callBack);
            } else if (settingManager.f) {
                settingManager.a();

            } else {

                // Setting the flag before the work means later calls only queue callbacks, even
                // when a step below fails.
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

                    // A null h throws NullPointerException, which the RemoteException handler
                    // below does not catch.
                    Objects.requireNonNull(settingManager.h);
                    Objects.requireNonNull(settingManager.h);
                    t.a(this);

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

    /**
     * Android calls onTerminate only in emulated processes, so on real devices this server
     * shutdown does not run from here.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        if (connection != null) {
            NanoHTTPD myMVPServer = ServerController.server;
            if (myMVPServer != null) {
                // Closes the listening socket and every open connection, then waits for the
                // listener thread to end.
                myMVPServer.stop();
                // Clearing the static field makes a second call skip the stop.
                ServerController.server = null;
            }
        }
    }
}
