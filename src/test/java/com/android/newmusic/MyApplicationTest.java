/*
 * Checks two effects of MyApplication, which Robolectric creates before each test. First, its
 * startup has already initialised the ImageLoader singleton with set sizes, thread priority,
 * display options and LRU memory and disk caches. Second, onTerminate stops the NanoHTTPD server
 * held in ServerController's static field only when the application's connection field is set.
 * Private configuration fields are read by reflection through read.
 */
package com.android.newmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import app.config.MediaUtils;
import app.media.common.server.ServerController;
import fi.iki.elonen.NanoHTTPD;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * Looks the field up only on the runtime class of target, so a field declared in a superclass
     * throws NoSuchFieldException; setAccessible lets private fields be read.
     */
    private static Object read(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void startConfiguresImageLoaderWithTheAppSettings() throws Exception {
        ImageLoader loader = ImageLoader.getInstance();
        // Nothing in the test initialises the loader, so this holds only if application startup
        // did.
        assertTrue(loader.isInited());
        assertSame(MyApplication.getInstance(), MyApplication.instance);
        ImageLoaderConfiguration configuration = (ImageLoaderConfiguration) read(loader, "configuration");
        assertEquals(480, read(configuration, "maxImageWidthForMemoryCache"));
        assertEquals(480, read(configuration, "maxImageHeightForDiskCache"));
        assertEquals(10, read(configuration, "threadPriority"));
        assertSame(MediaUtils.imageOptions, read(configuration, "defaultDisplayImageOptions"));
        assertTrue(loader.getMemoryCache() instanceof LruMemoryCache);
        assertTrue(loader.getDiskCache() instanceof LruDiskCache);
        assertEquals("uil-images", loader.getDiskCache().getDirectory().getName());
    }

    @Test
    public void terminateStopsTheServerOfItsConnection() throws Exception {
        // Port 0 lets the system pick a free port, so the test does not depend on any fixed port
        // being free.
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
        };
        server.start();
        ServerController.server = server;
        MyApplication app = MyApplication.getInstance();

        // With no connection the first onTerminate must leave the server running; the same server
        // is reused so the stop below can only come from the connection.
        app.connection = null;
        app.onTerminate();
        assertTrue(server.isAlive());

        app.connection = new ServerController();
        app.onTerminate();
        assertFalse(server.isAlive());
        // Stopping also clears the static reference, so a later caller sees no server.
        assertNull(ServerController.server);
    }
}
