/*
 * Boots the app under Robolectric with native graphics and reports what its first screen shows.
 * The single test takes the Application Robolectric already built and can index a media folder
 * first. It then finds the launch activity. Before building that activity, it grants the storage
 * permissions and wires the binder of a created PlaybackService into bindService, so the
 * activity's startup sees both. After driving the main looper, it prints the decor view tree and
 * renders the same tree into a PNG.
 */
package launch;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import com.android.newmusic.audio.service.PlaybackService;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program in Robolectric the way Android does (README: the start command): the
 * Application named in the manifest, then the activity the manifest marks as LAUNCHER. It runs the
 * main looper a few seconds, prints the visible view tree and writes start.png in the build folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application started: " + app.getClass().getName());
        System.out.println("  image loader configured: " + ImageLoader.getInstance().isInited()
                + ", disk cache " + ImageLoader.getInstance().getDiskCache().getDirectory());
        // -Dmedia=DIR: the folder's media files go into the MediaStore stand-in, as a phone's
        // media scanner would put them.
        String media = System.getProperty("media");
        // Skipped unless -Dmedia names an existing directory; a missing path or a plain file
        // indexes nothing.
        if (media != null && new File(media).isDirectory()) {
            System.out.println("  media files indexed: " + mediastore.MediaFiles.scan(app, new File(media)).size());
        }

        // Null when no activity in the manifest is launchable; the test then ends without
        // rendering anything.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            System.out.println("No LAUNCHER activity in the manifest yet.");
            return;
        }
        // The user has allowed storage access (the permission dialog of the first start), and
        // Android creates the playback service that the activity binds.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent bind = new Intent(app, PlaybackService.class);
        // This must be registered before the activity is built, because setup() runs onCreate
        // through onResume and any bindService there must already find this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlaybackService.class),
                Robolectric.buildService(PlaybackService.class, bind).create().get().onBind(bind));
        // asSubclass throws ClassCastException if the launch component is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // 30 rounds of 100 ms advance the main looper by 3 seconds, running the posted and delayed
        // work that startup queued.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Activity: " + type.getName());
        print(root, "  ");
        // Bitmap.createBitmap rejects a zero size, so a decor view that was never laid out (0x0)
        // is drawn into a 1x1 bitmap instead.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Written under -DbuildDir, or under ./target when that property is absent.
        File png = new File(System.getProperty("buildDir", "target"), "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window written to " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A GONE or INVISIBLE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // Ids made at runtime have no resource entry and throw, so the numeric id is
                // printed instead, e.g. " #12".
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception ignored) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A printed line looks like "    TextView #title "Song"".
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level adds two spaces, so indentation shows depth.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
