package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.video.adapter.FolderAdapter;
import app.music.adapter.BaseArtistAdapter;
import app.details.ui.VideoDetailsFragment;

import com.android.newmusic.activity.MainActivity;
import com.android.newmusic.video.model.Folder;

import java.util.Arrays;

import video.player.vqplayer.R;

/**
 * Click listener for folder rows, chosen by kind; any other kind throws.
 */
public final class FolderClickListener implements View.OnClickListener {
	
	public final int kind;
	public final Object view, folder, owner, extra;
	
	public FolderClickListener(int paramInt, Object paramObject1, Object paramObject2, Object paramObject3, Object paramObject4) {
		this.kind = paramInt;
		this.view = paramObject1;
		this.folder = paramObject2;
		this.owner = paramObject3;
		this.extra = paramObject4;
	}
	
	@Override
	public final void onClick(View paramView) {
		switch (this.kind) {
			default:
				throw null;
			case 1:
				// Detached rows, with position -1, are ignored.
				if (((FolderAdapter.FolderViewHolder)this.owner).g() != -1) {
					FolderAdapter.FolderViewHolder folderViewHolder = (FolderAdapter.FolderViewHolder)this.owner;
					FolderAdapter folderAdapter = folderViewHolder.this$0;
					if (folderAdapter.actionMode != null) {
						// In selection mode a true toggle result ends the click; a false one
						// clears select-all if set and refreshes the action mode.
						boolean bool = folderAdapter.toggleSelection(folderViewHolder.g());
						if (bool)
							return;
						BaseArtistAdapter baseArtistAdapter = ((FolderAdapter.FolderViewHolder)this.owner).this$0;
						if (!baseArtistAdapter.selectAll)
							return;
						baseArtistAdapter.selectAll = false;
						p0.b.p.a actionMode = baseArtistAdapter.actionMode;
						if (actionMode != null) {
							actionMode.i();
							return;
						}
						return;
					} 
					// Outside selection mode, opens the folder's details, passing its path and
					// name under the fragment's keys.
					p0.m.d.r fragmentManager = folderAdapter.activity.a0();
					p0.m.d.a transaction = new p0.m.d.a(fragmentManager);
					String tag = VideoDetailsFragment.TAG;
					String str2 = ((Folder)this.folder).getPath();
					String str1 = ((Folder)this.folder).getName();
					Fragment videoDetailsFragment = new VideoDetailsFragment();
					l0.j[] pairs = new l0.j[2];
					String pathKey = VideoDetailsFragment.KEY_PATH;
					pairs[0] = new l0.j<>(pathKey, str2);
					String titleKey = VideoDetailsFragment.KEY_TITLE;
					pairs[1] = new l0.j<>(titleKey, str1);
					videoDetailsFragment.S0(p0.b.k.t.e(Arrays.copyOf(pairs, 2)));
					boolean running = MainActivity.isRunning;
					transaction.h(R.id.fragmentContainer, videoDetailsFragment, "frSub");
					transaction.c("detail_frag");
					transaction.d();
				} 
				break;
			case 0:
				((View)this.view).performClick();
				break;
		} 
	}
}
