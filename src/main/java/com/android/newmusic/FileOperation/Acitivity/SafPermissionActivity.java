/*
 * Asks the user for a writable document tree through the system folder picker and reports whether
 * access was granted. Creation shows a dialog: its help button opens a video and then cancels, its
 * grant button launches the picker with request code 1, and cancelling finishes. The picker's
 * result persists read and write access, sets granted and finishes, after which onDestroy
 * broadcasts granted to local listeners.
 */
package com.android.newmusic.FileOperation.Acitivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import video.player.vqplayer.R;

public class SafPermissionActivity extends AppCompatActivity {
    public static final int DEFAULT_CODE = 0;
    /**
     * Starts false, so any path that does not bring back a tree from the picker reports no access.
     */
    public boolean granted = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 is the picker launched by the grant button; other results leave the activity
        // open.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                Uri uri = data.getData();
                // Persisting the grant keeps access to the chosen tree across app and device
                // restarts, so the picker is not needed again.
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                granted = true;
            } else {
                granted = false;
            }
            // Finishing leads to onDestroy, which sends the result.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent treeIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // With no app to handle the picker, no dialog is shown and nothing else happens here.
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
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:7hYf954AycA"));
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=7hYf954AycA"));
                        // The app link is tried first; the web address is the fallback when no app
                        // handles it.
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            context.startActivity(intent2);
                        }
                        // Cancelling fires the cancel listener below, so the activity finishes
                        // with granted still false.
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.grant_access, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The grant button dismisses rather than cancels the dialog, so the
                        // activity stays open until the picker's result arrives.
                        SafPermissionActivity.this.startActivityForResult(treeIntent, 1);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        // Sent on every destroy but a recreation (a rotation), whose new screen gets the picker's
        // result, so listeners always get one answer, false unless a tree was granted.
        Intent intent = new Intent("com.uplayer.SAF_RESULT")
                .putExtra("com.uplayer.SAF_GRANTED", granted);
        // Hand the result to the local receivers registered for this action
        if (!isChangingConfigurations()) broadcastManager.sendBroadcast(intent);
        super.onDestroy();
    }
}
