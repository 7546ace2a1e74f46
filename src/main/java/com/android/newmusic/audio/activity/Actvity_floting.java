/*
 * Opens a media URI from the launching intent by starting the floating playback service, after
 * securing overlay and storage permissions. Creation finishes at once when there is no intent or
 * URI, sends the user to the overlay settings when drawing over apps is not allowed, and otherwise
 * continues in SDpermissionReq. That method requests storage permission if needed, then either
 * starts an asynchronous MediaStore query through MediaQueryHandler or, for a URI without a
 * scheme, calls startPlayback, which starts the service and finishes.
 */
package com.android.newmusic.audio.activity;

import android.content.AsyncQueryHandler;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.annotation.Keep;

import app.media.common.audio.query.MediaQueryHandler;
import app.config.MediaUtils;
import com.android.newmusic.activity.PermissionActivityWithEventBus;
import com.android.newmusic.audio.service.fltser;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class Actvity_floting extends PermissionActivityWithEventBus {
    public static final int DEFAULT_VALUE = 0;
    public Uri dataUri = null;
    /**
     * Sent to the service as a decimal string, for example "-1" while still unset.
     */
    public long mediaId = -1;

    @AfterPermissionGranted(123)
    @Keep
    public void SDpermissionReq() {
        if (hasStoragePermission()) {
            if (dataUri != null) {
                String scheme = dataUri.getScheme();
                // A missing or empty scheme skips the query and starts playback directly.
                if (scheme != null && !scheme.isEmpty()) {
                    AsyncQueryHandler queryHandler = new MediaQueryHandler(Actvity_floting.this, getContentResolver());
                    if (scheme.equals("content")) {
                        String authority = dataUri.getAuthority();
                        // MediaStore URIs ask only for title and artist; any other provider
                        // returns all its columns.
                        if ("media".equals(authority)) {
                            queryHandler.startQuery(0, null, dataUri, new String[]{MediaStore.Audio.Media.TITLE,
                                    MediaStore.Audio.Media.ARTIST}, null, null, null);
                        } else {
                            queryHandler.startQuery(0, null, dataUri, null, null, null, null);
                        }
                    } else if (scheme.equals("file")) {
                        String path = dataUri.getPath();
                        queryHandler.startQuery(0, null, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
                                        MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST}, MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
                    }
                } else {
                    startPlayback();
                }
            }
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Gives the class a subscriber method, which EventBus requires of any object it registers;
     * string events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2084 is the overlay settings request from onCreate; returning without the permission
        // ends the activity.
        if (requestCode == 2084) {
            if (MediaUtils.INSTANCE.canDrawOverlays(Actvity_floting.this)) {
                SDpermissionReq();
            } else {
                Actvity_floting.this.finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent_ = getIntent();
        if (intent_ == null) {
            Actvity_floting.this.finish();
            return;
        }
        dataUri = intent_.getData();
        if (dataUri == null) {
            Actvity_floting.this.finish();
            return;
        }
        if (!MediaUtils.INSTANCE.canDrawOverlays(Actvity_floting.this)) {
            // If the settings screen cannot be opened, the error is only printed.
            try {
                startActivityForResult(new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri
                        .parse("package:" + getPackageName())), 2084);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SDpermissionReq();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void startPlayback() {
        try {
            Intent intent = new Intent(Actvity_floting.this, fltser.class);
            intent.setAction("video.player.vqplayerACTION_START");
            intent.putExtra("uri", dataUri.toString());
            intent.putExtra("id", "" + mediaId);
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The activity finishes even when starting the service threw.
        Actvity_floting.this.finish();
        return;
    }
}
