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

import p0.b.k.s;

/**
 * Dialog that explains the storage permission, offers a help video and opens the system
 * document-tree picker.
 */
public class PermissionDialogFragment extends s {

    @Override
    public View l0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.dial_sdcardpermission, container, false);

        ((TextView) view.findViewById(ViewIds.txt_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d1(false, false);
            }
        });

        ((TextView) view.findViewById(ViewIds.txt_help)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Context c = w();

                // The app scheme is tried first; the web URL is used only when no activity handles
                // it.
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
                    // Dismissal comes after the launch, so if the picker cannot start the dialog
                    // stays open.
                    w().startActivityForResult(intent, 818);
                    d1(false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        k0.setTitle(StringIds.hint);

        return view;
    }
}
