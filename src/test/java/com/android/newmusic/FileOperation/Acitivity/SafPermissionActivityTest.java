/*
 * Drives SafPermissionActivity under Robolectric through its two outcomes. It then checks what the
 * activity leaves behind: persisted URI permissions and the boolean it sends over
 * LocalBroadcastManager. setUp gives the package manager an activity for the tree-picker intent
 * and registers a receiver that appends each broadcast's granted flag to results. Each test
 * answers the activity's dialog, then runs pause, stop and destroy and idles the main looper
 * before asserting, so results holds whatever was sent up to the end of the activity's life.
 */
package com.android.newmusic.FileOperation.Acitivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** SD-card access: the tree picker is asked for; a granted tree is kept and broadcast, a cancel broadcasts false. */
@RunWith(RobolectricTestRunner.class)
public class SafPermissionActivityTest {

    private Application app;
    /**
     * Filled by the setUp receiver in arrival order. The list is a fresh instance per test, so the
     * exact List.of comparisons also catch a second, duplicate broadcast.
     */
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The phone's document picker.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.documentsui";
        picker.activityInfo.name = "com.android.documentsui.picker.PickActivity";
        // Adds a resolve entry to the shadow package manager, so a query for
        // ACTION_OPEN_DOCUMENT_TREE finds one activity to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), picker);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast that lacks the extra is recorded as false.
                results.add(intent.getBooleanExtra("com.uplayer.SAF_GRANTED", false));
            }
        }, new IntentFilter("com.uplayer.SAF_RESULT"));
    }

    @Test
    public void grantedTreeIsKeptAndBroadcast() {
        ActivityController<SafPermissionActivity> controller = Robolectric.buildActivity(SafPermissionActivity.class).setup();
        SafPermissionActivity activity = controller.get();
        // The positive button is what makes the activity ask for the tree; the looper idle lets
        // any work the click posts run before the started intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, asked.getAction());
        // Turned while the picker is open: no answer yet, the new screen gets the picker's.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated instance is a new object, so the result below is delivered to it with the
        // intent captured from the old one; an empty list here means the old instance sent nothing
        // while being torn down.
        assertTrue(results.isEmpty());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
        // RESULT_OK with the tree URI as the data; the activity is expected to finish right after
        // handling it.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(tree));
        assertTrue(activity.isFinishing());
        // Broadcasts are checked only after destroy and an idle, so the one expected may come from
        // any step up to destroy.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // get(0): the granted tree must be the first persisted permission.
        assertEquals(tree, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertEquals(List.of(true), results);
    }

    @Test
    public void cancelledDialogBroadcastsNoGrant() {
        ActivityController<SafPermissionActivity> controller = Robolectric.buildActivity(SafPermissionActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A cancel rather than a button press; this path must finish the activity, persist nothing
        // and broadcast exactly one false.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getContentResolver().getPersistedUriPermissions().isEmpty());
        assertEquals(List.of(false), results);
    }
}
