/*
 * Handles clicks on PlaylistDetailsAdapter DetailsHolder rows, with the row's Song in payload.
 * Kind 0 opens an options bottom sheet titled with the song's title, whose choices go to an
 * OptionRemoveListener built from the adapter, a one-song list and the row position. Kind 1
 * toggles the row while the adapter's action mode is open and otherwise starts playback of the
 * adapter's songs at this row; kind 2 forwards the click to the row view, and other kinds throw.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import app.ui.sheet.MenuOptionItem;
import com.android.newmusic.options.sheet.OptionsBottomSheet;
import app.music.adapter.OptionRemoveListener;
import app.music.adapter.PlaylistDetailsAdapter;
import app.media.model.Song;
import app.player.playback2.AppSettings;

import java.util.ArrayList;
import java.util.List;

import video.player.vqplayer.R;

public final class PlaylistMenuClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object payload;

    public PlaylistMenuClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                PlaylistDetailsAdapter adapter = ((PlaylistDetailsAdapter.DetailsHolder) this.target).getAdapter();
                // A mutable one-element list holding just the payload song is what the option
                // listener acts on.
                ArrayList createListBuilder = new ArrayList(java.util.Arrays.asList(new Song[]{(Song) this.payload}));
                String header = ((Song) this.payload).title;
                // The position is read at click time and fixed in the option listener, not re-read
                // when an option is picked.
                int position = ((PlaylistDetailsAdapter.DetailsHolder) this.target).getAdapterPosition();
                if (adapter != null) {
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(new MenuOptionItem(Integer.valueOf(R.menu.menu_bottomsheet_playlist_details), null));
                    androidx.appcompat.app.AppCompatActivity activity = adapter.getActivity();
                    OptionRemoveListener optionRemoveListener = new OptionRemoveListener(adapter, createListBuilder, position);
                    // A null activity throws only after the option listener has been built, before
                    // any sheet is created.
                    if (activity == null) {
                        throw new NullPointerException("context");
                    } else {
                        OptionsBottomSheet.Companion bottomSheetCompanion = OptionsBottomSheet.Companion;
                        OptionsBottomSheet optionsBottomSheet = new OptionsBottomSheet();
                        Bundle bundle = new Bundle();
                        // The sheet's arguments: the option list, the item layout, a single
                        // column, the header text and the header layout.
                        bundle.putParcelableArrayList("options", arrayList);
                        bundle.putInt("layout", R.layout.bottom_sheet_dialog_fragment_item);
                        bundle.putInt("columns", 1);
                        bundle.putString("header", header);
                        bundle.putInt("header_layout_res", R.layout.bottom_sheet_dialog_fragment_header);
                        optionsBottomSheet.setArguments(bundle);
                        optionsBottomSheet.setOptionListener(optionRemoveListener);
                        optionsBottomSheet.show(activity.getSupportFragmentManager(), "custom");
                        return;
                    }
                } else {
                    throw null;
                }
            case 1:
                if (((PlaylistDetailsAdapter.DetailsHolder) this.target).getAdapterPosition() != -1) {
                    PlaylistDetailsAdapter.DetailsHolder detailsHolder = (PlaylistDetailsAdapter.DetailsHolder) this.target;
                    PlaylistDetailsAdapter owner = detailsHolder.getAdapter();
                    // While the action mode is open a click toggles selection instead of playing.
                    if (owner.getActionMode() != null) {
                        // When toggleSelection returns false and everything was marked selected,
                        // the all-selected flag is cleared and the mode invalidated so it prepares
                        // its menu again.
                        if (!owner.toggleSelection(detailsHolder.getAdapterPosition())) {
                            PlaylistDetailsAdapter currentAdapter = ((PlaylistDetailsAdapter.DetailsHolder) this.target).getAdapter();
                            if (currentAdapter.getAllSelected()) {
                                currentAdapter.setAllSelected(false);
                                androidx.appcompat.view.ActionMode mode = currentAdapter.getActionMode();
                                if (mode != null) {
                                    mode.invalidate();
                                }
                            }
                        }
                    } else {
                        // Plays the adapter's whole song list from this row's position, with no
                        // header offset.
                        AppSettings.playQueue((List) owner.getSongs(), detailsHolder.getAdapterPosition(), true);
                    }
                }
                return;
            case 2:
                ((PlaylistDetailsAdapter.DetailsHolder) this.target).itemView.performClick();
                return;
            default:
                throw null;
        }
    }
}
