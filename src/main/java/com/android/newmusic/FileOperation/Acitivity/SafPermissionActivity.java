package com.android.newmusic.FileOperation.Acitivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Set;

import p0.b.k.j;

import video.player.vqplayer.R;

public class SafPermissionActivity extends j {
    public static final int DEFAULT_CODE = 0;
    public boolean granted = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one used when starting the tree picker below.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data.getData() != null) {
                Uri uri = data.getData();
                // Read and write access are persisted so the granted tree stays usable after
                // restarts.
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                granted = true;
            } else {
                granted = false;
            }
            // Finishing triggers onDestroy, which broadcasts the result.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent treeIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // With no document-tree picker on the device the activity stays open with no dialog and
        // granted stays false.
        if (treeIntent.resolveActivity(getPackageManager()) == null) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.write_access)
                .setMessage(R.string.saf_message)
                .setNeutralButton(R.string.help, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Context context = SafPermissionActivity.this;

                        int defaultCode = SafPermissionActivity.DEFAULT_CODE;
                        // The app scheme is tried first; if no app handles it the web link is
                        // opened.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:7hYf954AycA"));
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=7hYf954AycA"));
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            context.startActivity(intent2);
                        }
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.grant_access, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        SafPermissionActivity.this.startActivityForResult(treeIntent, 1);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling finishes without a grant, so the broadcast reports false.
                        finish();
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        p0.r.a.a broadcastManager = p0.r.a.a.a(this);
        // Sent on every destroy, so listeners always get an answer, false unless a tree was
        // granted.
        Intent intent = new Intent("com.uplayer.SAF_RESULT")
                .putExtra("com.uplayer.SAF_GRANTED", granted);
        // Hand the result to the local receivers registered for this action
        synchronized (broadcastManager.d) {
            String action = intent.getAction();
            String type = intent.resolveTypeIfNeeded(broadcastManager.c.getContentResolver());
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            Set<String> categories = intent.getCategories();
            boolean debug = (intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
            if (debug) {
                String message = "Resolving type " + type + " scheme " + scheme + " of intent " + intent;
            }
            ArrayList receivers = broadcastManager.e.get(intent.getAction());
            if (receivers != null) {
                if (debug) {
                    String message = "Action list: " + receivers;
                }
                ArrayList<p0.r.a.a.c> matched = null;
                for (int index = 0; index < receivers.size(); index++) {
                    p0.r.a.a.c record = (p0.r.a.a.c) receivers.get(index);
                    if (debug) {
                        String message = "Matching against filter " + record.a;
                    }
                    // The c flag marks a record already matched, so one receiver registered twice
                    // is delivered to once.
                    if (!record.c) {
                        int match = record.a.match(action, type, scheme, data, categories, "LocalBroadcastManager");
                        if (match >= 0) {
                            if (debug) {
                                Integer.toHexString(match);
                            }
                            if (matched == null) {
                                matched = new ArrayList<>();
                            }
                            matched.add(record);
                            record.c = true;
                        }
                    }
                }
                if (matched != null) {
                    for (int index = 0; index < matched.size(); index++) {
                        // The marks are reset before queueing so the next broadcast can match
                        // these records again.
                        matched.get(index).c = false;
                    }
                    broadcastManager.f.add(new p0.r.a.a.b(intent, matched));
                    // Only one pending dispatch message is kept; queued broadcasts are drained
                    // together.
                    if (!broadcastManager.g.hasMessages(1)) {
                        broadcastManager.g.sendEmptyMessage(1);
                    }
                }
            }
        }
        // Called last so the broadcast is queued while the context is still usable.
        super.onDestroy();
    }
}
