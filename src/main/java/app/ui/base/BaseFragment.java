/*
 * A DialogFragment base that draws with a configurable theme and stretches its window to the full
 * screen width once the dialog starts.
 */
package app.ui.base;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import video.player.vqplayer.R;

/**
 * Base of the app's small settings screens that open as dialogs over the current screen (the music
 * equalizer, the hidden-folders list): the app's dialog theme, and a dialog as wide as the screen.
 */
public class BaseFragment extends DialogFragment {
    /** The theme the dialog is drawn with. */
    public int dialogTheme = R.style.DialogScreen;

    @Override
    public int getTheme() {
        // getTheme reads dialogTheme, so a subclass has to change it before the dialog is created.
        return dialogTheme;
    }

    @Override
    public void onStart() {
        // The dialog window exists only after super.onStart, so the layout is set after that call.
        // Width matches the parent and height wraps the content.
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
