/*
 * Handles clicks on DetailsAdapter TrackViewHolder rows, with the row's Song2 in payload. Kind 0
 * opens an options bottom sheet titled with the song's title, whose choices go to a
 * PlaylistOptionListener3 built from the adapter and a one-song list. Kind 1 toggles the row while
 * the adapter's action mode is open and otherwise plays the adapter's songs from this row, shifted
 * for the header; kind 2 forwards the click to the row view, and other kinds throw.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import app.ui.sheet.MenuOptionItem;
import com.android.newmusic.options.sheet.OptionsBottomSheet;
import app.music.adapter.DetailsAdapter;
import app.music.adapter.PlaylistOptionListener3;
import app.media.model.Song2;
import app.player.playback2.AppSettings;

import java.util.ArrayList;

import video.player.vqplayer.R;

public final class TrackMenuClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object payload;

    public TrackMenuClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                DetailsAdapter adapter = ((DetailsAdapter.TrackViewHolder) this.target).getAdapter();
                // A mutable list holding only the payload song.
                ArrayList createListBuilder = new ArrayList(java.util.Arrays.asList(new Song2[]{(Song2) this.payload}));
                String header = ((Song2) this.payload).title;
                // A null adapter throws a NullPointerException.
                if (adapter != null) {
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(new MenuOptionItem(Integer.valueOf(R.menu.menu_bottomsheet_track), null));
                    androidx.appcompat.app.AppCompatActivity activity = adapter.getActivity();
                    // Unlike the playlist-details sheet, this option listener gets no row
                    // position.
                    PlaylistOptionListener3 playlistOptionListener3 = new PlaylistOptionListener3(adapter, createListBuilder);
                    // A null activity throws with the message context before any sheet is made.
                    if (activity == null) {
                        throw new NullPointerException("context");
                    } else {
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
                        optionsBottomSheet.setOptionListener(playlistOptionListener3);
                        // Shown on the activity's support fragment manager under the tag custom.
                        optionsBottomSheet.show(activity.getSupportFragmentManager(), "custom");
                        return;
                    }
                } else {
                    throw null;
                }
            case 1:
                // Clicks on a holder with no position (-1) are ignored.
                if (((DetailsAdapter.TrackViewHolder) this.target).getAdapterPosition() != -1) {
                    DetailsAdapter.TrackViewHolder trackViewHolder = (DetailsAdapter.TrackViewHolder) this.target;
                    DetailsAdapter owner = trackViewHolder.getAdapter();
                    // With the action mode open a click toggles selection; otherwise a row at
                    // adapter position 3 starts the queue at song index 2.
                    if (owner.getActionMode() != null) {
                        // A false result while all items were flagged selected clears that flag
                        // and invalidates the mode so its menu is prepared again.
                        if (!owner.toggleSelection(trackViewHolder.getAdapterPosition())) {
                            DetailsAdapter currentAdapter = ((DetailsAdapter.TrackViewHolder) this.target).getAdapter();
                            if (currentAdapter.getAllSelected()) {
                                currentAdapter.setAllSelected(false);
                                androidx.appcompat.view.ActionMode mode = currentAdapter.getActionMode();
                                if (mode != null) {
                                    mode.invalidate();
                                }
                            }
                        }
                    } else {
                        // Adapter position is offset by one for the header row
                        AppSettings.playQueue(owner.getSongs(), trackViewHolder.getAdapterPosition() - 1, true);
                    }
                }
                return;
            case 2:
                ((DetailsAdapter.TrackViewHolder) this.target).itemView.performClick();
                return;
            default:
                throw null;
        }
    }
}
