/*
 * Dialog that explains SD card access and offers three actions. Cancel closes it. Help opens a
 * video in the YouTube app, or in a browser when no app handles that scheme. Select launches the
 * system folder picker from the hosting activity with request code 818.
 */
package app.sdcard.access;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

public class PermissionDialogFragment extends AppCompatDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.dial_sdcardpermission, container, false);

        ((TextView) view.findViewById(ViewIds.txt_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ((TextView) view.findViewById(ViewIds.txt_help)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Context c = getActivity();

                // The vnd.youtube scheme needs an app that handles it; without one startActivity
                // throws ActivityNotFoundException and the http URL is opened instead.
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + "7hYf954AycA"));
                final Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + "7hYf954AycA"));
                try {
                    c.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    c.startActivity(intent2);
                }
            }
        });

        ((TextView) view.findViewById(ViewIds.txt_select)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    // Started on the activity, not the fragment, so the chosen tree arrives in the
                    // activity's onActivityResult with code 818.
                    getActivity().startActivityForResult(intent, 818);
                    // Dismissed only after the picker launched; if launching throws, the dialog
                    // stays open.
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Sets the title from the string resource id StringIds.hint.
        getDialog().setTitle(StringIds.hint);

        return view;
    }
}
