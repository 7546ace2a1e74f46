/*
 * Handles a click in one of two modes set by kind: mode 0 re-dispatches it to a stored view, and
 * mode 1 handles a tap on a FolderAdapter row. In mode 1, an active action mode turns the tap into
 * a selection toggle. Otherwise a details fragment for the folder replaces the main container.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.video.adapter.FolderAdapter;
import app.music.adapter.BaseArtistAdapter;
import app.details.ui.DetailsFragment;

import com.android.newmusic.activity.MainActivity;
import com.android.newmusic.video.model.Folder;

import video.player.vqplayer.R;

public final class AlbumClickListener implements View.OnClickListener {
  /**
   * 0 or 1; any other value makes onClick throw a NullPointerException through throw null.
   */
  public final int kind;
  
  /**
   * Cast only inside onClick: view to View, folder to Folder and owner to
   * FolderAdapter.FolderViewHolder. A wrong type fails with ClassCastException at click time.
   */
  public final Object view, folder, owner, extra;
  
  public AlbumClickListener(int paramInt, Object paramObject1, Object paramObject2, Object paramObject3, Object paramObject4) {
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
          // -1 is RecyclerView.NO_POSITION: the holder no longer maps to an adapter row, so the
          // tap is dropped.
          if (((FolderAdapter.FolderViewHolder)this.owner).getAdapterPosition() != -1) {
            FolderAdapter.FolderViewHolder albumFolderViewHolder = (FolderAdapter.FolderViewHolder)this.owner;
            FolderAdapter folderAdapter = albumFolderViewHolder.getAdapter();
            if (folderAdapter.getActionMode() != null) {
              boolean bool = folderAdapter.toggleSelection(albumFolderViewHolder.getAdapterPosition());
              if (bool)
                return; 
              // Reached only when toggleSelection returns false. A set select-all flag is cleared
              // and the action mode invalidated so its menu is rebuilt.
              BaseArtistAdapter baseArtistAdapter = ((FolderAdapter.FolderViewHolder)this.owner).getAdapter();
              if (baseArtistAdapter.getSelectAll()) {
                baseArtistAdapter.setSelectAll(false);
                androidx.appcompat.view.ActionMode actionMode = baseArtistAdapter.getActionMode();
                if (actionMode != null)
                  actionMode.invalidate(); 
              } 
            } else {
              // The fragment is tagged frSub and pushed as detail_frag, so Back pops it and shows
              // the list again.
              FragmentTransaction transaction = folderAdapter.getActivity().getSupportFragmentManager().beginTransaction();
              String tag = DetailsFragment.Companion.getTAG();
              DetailsFragment detailsFragment = DetailsFragment.newInstance(((Folder)this.folder).getPath(), ((Folder)this.folder).getName());
              boolean running = MainActivity.Companion.isActive();
              transaction.replace(R.id.fragmentContainer, detailsFragment, "frSub");
              transaction.addToBackStack("detail_frag");
              transaction.commit();
            } 
          } 
          break;
        case 0:
          ((View)this.view).performClick();
          break;
      } 
  }
}
