package unnamed;

import android.os.Bundle;
import android.view.View;

import app.core.ui.common.sheet.MenuOptionItem;
import app.core.ui.common.sheet.OptionsBottomSheet;
import app.music.adapter.DetailsAdapter;
import app.music.adapter.PlaylistOptionListener3;
import app.media.model.Song2;
import app.core.ui.music.util.AppSettings;

import java.util.ArrayList;

import video.player.vqplayer.R;

/**
 * Click handler for DetailsAdapter tracks: kind 0 opens the track options sheet, kind 1 selects or
 * plays, kind 2 forwards to the holder's g view.
 */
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
                DetailsAdapter adapter = ((DetailsAdapter.TrackViewHolder) this.target).adapter;
                // Options apply only to the clicked song, wrapped in a one-element list.
                ArrayList createListBuilder = l0.t.f.c(new Song2[]{(Song2) this.payload});
                String header = ((Song2) this.payload).title;
                if (adapter != null) {
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(new MenuOptionItem(Integer.valueOf(R.menu.menu_bottomsheet_track), null));
                    p0.m.d.e_2 activity = adapter.activity;
                    PlaylistOptionListener3 playlistOptionListener3 = new PlaylistOptionListener3(adapter, createListBuilder);
                    if (activity == null) {
                        l0.w.c.i.g("context");
                        throw null;
                    } else {
                        OptionsBottomSheet.BottomSheetCompanion bottomSheetCompanion = OptionsBottomSheet.Companion;
                        OptionsBottomSheet optionsBottomSheet = new OptionsBottomSheet();
                        Bundle bundle = new Bundle();
                        // Keys must match what OptionsBottomSheet reads; the item layout, one
                        // column and header layout are fixed here.
                        bundle.putParcelableArrayList("options", arrayList);
                        bundle.putInt("layout", R.layout.bottom_sheet_dialog_fragment_item);
                        bundle.putInt("columns", 1);
                        bundle.putString("header", header);
                        bundle.putInt("header_layout_res", R.layout.bottom_sheet_dialog_fragment_header);
                        optionsBottomSheet.S0(bundle);
                        optionsBottomSheet.optionListener = playlistOptionListener3;
                        // Shown with tag "custom" on the activity's fragment manager.
                        optionsBottomSheet.i1(activity.a0(), "custom");
                        return;
                    }
                } else {
                    throw null;
                }
            case 1:
                // Ignored while the holder is unbound (position -1).
                if (((DetailsAdapter.TrackViewHolder) this.target).g() != -1) {
                    DetailsAdapter.TrackViewHolder trackViewHolder = (DetailsAdapter.TrackViewHolder) this.target;
                    DetailsAdapter owner = trackViewHolder.adapter;
                    if (owner.actionMode != null) {
                        // When toggleSelection returns false and every row was marked selected,
                        // that flag is dropped and the action mode refreshed.
                        if (!owner.toggleSelection(trackViewHolder.g())) {
                            DetailsAdapter currentAdapter = ((DetailsAdapter.TrackViewHolder) this.target).adapter;
                            if (currentAdapter.allSelected) {
                                currentAdapter.allSelected = false;
                                p0.b.p.a mode = currentAdapter.actionMode;
                                if (mode != null) {
                                    mode.i();
                                }
                            }
                        }
                    } else {
                        // Adapter position is offset by one for the header row
                        AppSettings.playSongs(owner.songs, trackViewHolder.g() - 1, true);
                    }
                }
                return;
            case 2:
                ((DetailsAdapter.TrackViewHolder) this.target).g.performClick();
                return;
            default:
                // Unknown kinds throw a NullPointerException.
                throw null;
        }
    }
}
