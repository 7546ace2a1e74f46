/*
 * Each branch reads the QueueViewHolder from target and the row's Song2 from payload. The options
 * branch shows a bottom sheet titled with the song's title, hands its choices to a
 * PlaylistOptionListener built from the adapter and a one-song list, and attaches it to the
 * fragment manager of the adapter's context. The listener branch calls onItemClick with the row
 * position and song only when the adapter has a QueueActionListener and the holder has a position;
 * any unknown kind throws.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.ui.sheet.MenuOptionItem;
import com.android.newmusic.options.sheet.OptionsBottomSheet;
import app.music.adapter.PlayingQueueAdapter;
import app.music.adapter.PlaylistOptionListener;
import app.media.model.Song2;

import java.util.ArrayList;

import video.player.vqplayer.R;

/**
 * Click handler for playing-queue rows: kind 0 opens the queue options sheet, kind 1 notifies the
 * listener, kind 2 forwards to the holder's row view.
 */
public final class QueueMenuClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object payload;

    public QueueMenuClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                PlayingQueueAdapter adapter = ((PlayingQueueAdapter.QueueViewHolder) this.target).adapter;
                // A mutable list containing only the payload song.
                ArrayList createListBuilder = new ArrayList<>(java.util.Arrays.asList(new Song2[]{(Song2) this.payload}));
                String header = ((Song2) this.payload).title;
                // A null adapter throws a NullPointerException.
                if (adapter != null) {
                    ArrayList arrayList = new ArrayList();
                    arrayList.add(new MenuOptionItem(Integer.valueOf(R.menu.menu_bottomsheet_queue), null));
                    // The adapter's context is used as the host; it is later cast to
                    // AppCompatActivity, so it must be that type or the cast throws.
                    Context context = adapter.context;
                    // The option listener gets the adapter and the list but no row position.
                    PlaylistOptionListener playlistOptionListener = new PlaylistOptionListener(adapter, createListBuilder);
                    if (context == null) {
                        // A null context raises Kotlin's UninitializedPropertyAccessException
                        // naming context, so no sheet is built.
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
                        throw null;
                    } else {
                        OptionsBottomSheet.Companion bottomSheetCompanion = OptionsBottomSheet.Companion;
                        OptionsBottomSheet optionsBottomSheet = new OptionsBottomSheet();
                        Bundle bundle = new Bundle();
                        // The sheet reads these keys: options, item layout, one column, header
                        // text and header layout.
                        bundle.putParcelableArrayList("options", arrayList);
                        bundle.putInt("layout", R.layout.bottom_sheet_dialog_fragment_item);
                        bundle.putInt("columns", 1);
                        bundle.putString("header", header);
                        bundle.putInt("header_layout_res", R.layout.bottom_sheet_dialog_fragment_header);
                        optionsBottomSheet.setArguments(bundle);
                        optionsBottomSheet.setOptionListener(playlistOptionListener);
                        // The sheet is added under the tag custom.
                        optionsBottomSheet.show(((androidx.appcompat.app.AppCompatActivity) context).getSupportFragmentManager(), "custom");
                        return;
                    }
                } else {
                    throw null;
                }
            case 1:
                PlayingQueueAdapter.QueueViewHolder queueViewHolder = (PlayingQueueAdapter.QueueViewHolder) this.target;
                // Clicks without a listener or with position -1 are ignored.
                if (queueViewHolder.adapter.listener != null && queueViewHolder.getAdapterPosition() != -1) {
                    PlayingQueueAdapter.QueueViewHolder queueViewHolder2 = (PlayingQueueAdapter.QueueViewHolder) this.target;
                    PlayingQueueAdapter.QueueActionListener queueActionListener = queueViewHolder2.adapter.listener;
                    if (queueActionListener != null) {
                        // payload must be a Song2 or the cast throws ClassCastException.
                        queueActionListener.onItemClick(queueViewHolder2.getAdapterPosition(), (Song2) this.payload);
                    } else {
                        // Reached only if the listener read again here is null after the check
                        // passed.
                        kotlin.jvm.internal.Intrinsics.throwNpe();
                        throw null;
                    }
                }
                return;
            case 2:
                ((PlayingQueueAdapter.QueueViewHolder) this.target).itemView.performClick();
                return;
            default:
                throw null;
        }
    }
}
