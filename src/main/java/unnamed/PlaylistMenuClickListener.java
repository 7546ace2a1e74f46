package unnamed;

import android.os.Bundle;
import android.view.View;

import app.core.ui.common.sheet.MenuOptionItem;
import app.core.ui.common.sheet.OptionsBottomSheet;
import app.music.adapter.OptionRemoveListener;
import app.music.adapter.PlaylistDetailsAdapter;
import app.media.model.Song;
import app.core.ui.music.util.AppSettings;

import java.util.ArrayList;
import java.util.List;

import video.player.vqplayer.R;

/**
 * Click handler for playlist detail rows: kind 0 opens the options sheet for the payload song,
 * kind 1 selects or plays, kind 2 forwards the click to the holder's g view.
 */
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
                PlaylistDetailsAdapter adapter = ((PlaylistDetailsAdapter.DetailsHolder) this.target).adapter;
                // The sheet acts on a one-element list holding only the clicked song, together
                // with its row position for removal.
                ArrayList createListBuilder = l0.t.f.c(new Song[]{(Song) this.payload});
                String header = ((Song) this.payload).title;
                // Position is captured at click time; if the row is unbound it is -1 and passed on
                // as is.
                int position = ((PlaylistDetailsAdapter.DetailsHolder) this.target).g();
                if (adapter != null) {
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(new MenuOptionItem(Integer.valueOf(R.menu.menu_bottomsheet_playlist_details), null));
                    p0.m.d.e_2 activity = adapter.activity;
                    OptionRemoveListener optionRemoveListener = new OptionRemoveListener(adapter, createListBuilder, position);
                    if (activity == null) {
                        l0.w.c.i.g("context");
                        throw null;
                    } else {
                        OptionsBottomSheet.BottomSheetCompanion bottomSheetCompanion = OptionsBottomSheet.Companion;
                        OptionsBottomSheet optionsBottomSheet = new OptionsBottomSheet();
                        Bundle bundle = new Bundle();
                        // These bundle keys are read by OptionsBottomSheet; renaming any of them
                        // breaks the sheet.
                        bundle.putParcelableArrayList("options", arrayList);
                        bundle.putInt("layout", R.layout.bottom_sheet_dialog_fragment_item);
                        bundle.putInt("columns", 1);
                        bundle.putString("header", header);
                        bundle.putInt("header_layout_res", R.layout.bottom_sheet_dialog_fragment_header);
                        optionsBottomSheet.S0(bundle);
                        optionsBottomSheet.optionListener = optionRemoveListener;
                        // The sheet is shown with the tag "custom" on the activity's fragment
                        // manager.
                        optionsBottomSheet.i1(activity.a0(), "custom");
                        return;
                    }
                } else {
                    throw null;
                }
            case 1:
                // Unbound holders (position -1) ignore the click.
                if (((PlaylistDetailsAdapter.DetailsHolder) this.target).g() != -1) {
                    PlaylistDetailsAdapter.DetailsHolder detailsHolder = (PlaylistDetailsAdapter.DetailsHolder) this.target;
                    PlaylistDetailsAdapter owner = detailsHolder.adapter;
                    if (owner.actionMode != null) {
                        // A false result from toggleSelection is the case where the "all selected"
                        // flag is cleared and the action mode is told to update via i().
                        if (!owner.toggleSelection(detailsHolder.g())) {
                            PlaylistDetailsAdapter currentAdapter = ((PlaylistDetailsAdapter.DetailsHolder) this.target).adapter;
                            if (currentAdapter.allSelected) {
                                currentAdapter.allSelected = false;
                                p0.b.p.a mode = currentAdapter.actionMode;
                                if (mode != null) {
                                    mode.i();
                                }
                            }
                        }
                    } else {
                        // Without action mode, a click plays the whole playlist starting at this
                        // row's position; no header offset is applied here.
                        AppSettings.playSongs((List) owner.songs, detailsHolder.g(), true);
                    }
                }
                return;
            case 2:
                ((PlaylistDetailsAdapter.DetailsHolder) this.target).g.performClick();
                return;
            default:
                // Unknown kinds throw a NullPointerException.
                throw null;
        }
    }
}
