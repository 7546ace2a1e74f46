/*
 * Kind 0 wraps the payload Song2 in a one-song list, builds a SongOptionListener from the clicked
 * view's context and that list, and shows an options bottom sheet titled with the song's title on
 * that context's fragment manager. Kind 1 logs the click and, when the holder still has a
 * position, starts a queue holding only the payload song at index 0. Any other kind throws.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.ui.sheet.MenuOptionItem;
import com.android.newmusic.options.sheet.OptionsBottomSheet;
import app.music.adapter.SongViewHolderBase;
import app.music.adapter.SongOptionListener;
import app.media.model.Song2;
import app.player.playback2.AppSettings;

import app.util.AppUtils;
import java.util.ArrayList;

import video.player.vqplayer.R;

/**
 * Click handler for SongListAdapter tracks. view is the clicked View, holder is the
 * TrackViewHolder, and extra is unused. Kind 0 opens the track sheet; kind 1 plays only this song.
 */
public final class TrackSheetClickListener implements View.OnClickListener {
    public final Object view;
    public final int kind;
    public final Object payload;
    public final Object holder;
    public final Object extra;

    public TrackSheetClickListener(int kind, Object view, Object payload, Object holder, Object extra) {
        this.kind = kind;
        this.view = view;
        this.payload = payload;
        this.holder = holder;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                SongViewHolderBase trackViewHolder = (SongViewHolderBase) this.holder;
                ArrayList createListBuilder = new ArrayList(java.util.Arrays.asList(new Song2[]{(Song2) this.payload}));
                // The context comes from the clicked view and is later cast to AppCompatActivity to reach
                // its fragment manager.
                Context context = ((View) this.view).getContext();
                // A null context throws NullPointerException with the message context.
                java.util.Objects.requireNonNull(context, "context");
                String header = ((Song2) this.payload).title;
                // The holder is checked after the context; a null holder throws
                // NullPointerException.
                if (trackViewHolder != null) {
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(new MenuOptionItem(Integer.valueOf(R.menu.menu_bottomsheet_track), null));
                    // The option listener is built from the context rather than an adapter.
                    SongOptionListener songOptionListener = new SongOptionListener(context, createListBuilder);
                    OptionsBottomSheet.Companion bottomSheetCompanion = OptionsBottomSheet.Companion;
                    OptionsBottomSheet optionsBottomSheet = new OptionsBottomSheet();
                    Bundle bundle = new Bundle();
                    // Sheet arguments: option list, item layout, one column, header text and
                    // header layout.
                    bundle.putParcelableArrayList("options", arrayList);
                    bundle.putInt("layout", R.layout.bottom_sheet_dialog_fragment_item);
                    bundle.putInt("columns", 1);
                    bundle.putString("header", header);
                    bundle.putInt("header_layout_res", R.layout.bottom_sheet_dialog_fragment_header);
                    optionsBottomSheet.setArguments(bundle);
                    optionsBottomSheet.setOptionListener(songOptionListener);
                    // Shown under the tag custom.
                    optionsBottomSheet.show(((androidx.appcompat.app.AppCompatActivity) context).getSupportFragmentManager(), "custom");
                    return;
                } else {
                    throw null;
                }
            case 1:
                // The log call runs before the position check, so ignored clicks are logged too.
                AppUtils.log((View) this.view, "onclickeditem");
                if (((SongViewHolderBase) this.holder).getAdapterPosition() != -1) {
                    // The queue holds only this song, so index 0 is its only start.
                    AppSettings.playQueue(new ArrayList(java.util.Arrays.asList(new Song2[]{(Song2) this.payload})), 0, true);
                    return;
                }
                return;
            default:
                throw null;
        }
    }
}
