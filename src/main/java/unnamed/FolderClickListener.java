/*
 * Handles a click in one of two modes set by kind: mode 0 re-dispatches it to a stored view, and
 * mode 1 handles a tap on a FolderAdapter2 row. In mode 1, an active action mode turns the tap
 * into a selection toggle. Otherwise a VideoDetailsFragment built from the folder replaces the
 * main container and joins the back stack.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import app.video.adapter.FolderAdapter2;
import app.music.adapter.BaseArtistAdapter;
import app.details.ui.VideoDetailsFragment;

import com.android.newmusic.activity.MainActivity;
import com.android.newmusic.video.model.Folder;


import video.player.vqplayer.R;

public final class FolderClickListener implements View.OnClickListener {
	
	/**
	 * Picks the branch in onClick; values other than 0 and 1 throw a NullPointerException. view,
	 * folder and owner are cast only at click time.
	 */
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
				// -1 is RecyclerView.NO_POSITION, meaning the row is unbound; the tap is then
				// ignored.
				if (((FolderAdapter2.FolderViewHolder)this.owner).getAdapterPosition() != -1) {
					FolderAdapter2.FolderViewHolder folderViewHolder = (FolderAdapter2.FolderViewHolder)this.owner;
					FolderAdapter2 folderAdapter = folderViewHolder.getAdapter();
					if (folderAdapter.getActionMode() != null) {
						boolean bool = folderAdapter.toggleSelection(folderViewHolder.getAdapterPosition());
						if (bool)
							return;
						// Only a false result from toggleSelection gets here. A set select-all
						// flag is cleared and the action mode invalidated so its menu is rebuilt.
						BaseArtistAdapter baseArtistAdapter = ((FolderAdapter2.FolderViewHolder)this.owner).getAdapter();
						if (!baseArtistAdapter.getSelectAll())
							return;
						baseArtistAdapter.setSelectAll(false);
						androidx.appcompat.view.ActionMode actionMode = baseArtistAdapter.getActionMode();
						if (actionMode != null) {
							actionMode.invalidate();
							return;
						}
						return;
					} 
					// Outside selection mode, opens the folder's details, passing its path and
					// decoded name under the fragment's keys.
					FragmentTransaction transaction = folderAdapter.getActivity().getSupportFragmentManager().beginTransaction();
					String tag = VideoDetailsFragment.Companion.getTAG();
					String str2 = ((Folder)this.folder).getPath();
					String str1 = app.config.MediaUtils.decodeBase64Url(((Folder)this.folder).getName());
					Fragment videoDetailsFragment = new VideoDetailsFragment();
					// The capacity of 2 fits the two string entries, and the arguments are
					// attached before the fragment is committed.
					android.os.Bundle args = new android.os.Bundle(2);
					String pathKey = VideoDetailsFragment.Companion.getMEDIA_PATH_KEY();
					args.putString(pathKey, str2);
					String titleKey = VideoDetailsFragment.Companion.getMEDIA_TITLE_KEY();
					args.putString(titleKey, str1);
					videoDetailsFragment.setArguments(args);
					boolean running = MainActivity.Companion.isActive();
					// Tagged frSub and pushed as detail_frag, so Back pops the details and shows
					// the list again.
					transaction.replace(R.id.fragmentContainer, videoDetailsFragment, "frSub");
					transaction.addToBackStack("detail_frag");
					transaction.commit();
				} 
				break;
			case 0:
				((View)this.view).performClick();
				break;
		} 
	}
}
