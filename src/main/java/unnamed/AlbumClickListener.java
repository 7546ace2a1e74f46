package unnamed;

import android.view.View;

import app.browser.adapter.AlbumFolderAdapter;
import app.music.adapter.BaseArtistAdapter;
import app.video.ui.FolderDetailsFragment;

import com.android.newmusic.activity.MainActivity;
import com.android.newmusic.video.model.Folder;

import video.player.vqplayer.R;

/**
 * Click listener for album folder rows, chosen by kind; any other kind throws.
 */
public final class AlbumClickListener implements View.OnClickListener {
  public final int kind;
  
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
          // Detached rows, with position -1, are ignored.
          if (((AlbumFolderAdapter.AlbumFolderViewHolder)this.owner).g() != -1) {
            AlbumFolderAdapter.AlbumFolderViewHolder albumFolderViewHolder = (AlbumFolderAdapter.AlbumFolderViewHolder)this.owner;
            AlbumFolderAdapter folderAdapter = albumFolderViewHolder.this$0;
            if (folderAdapter.actionMode != null) {
              // In selection mode, a false toggle result while select-all is on clears it and
              // refreshes the action mode.
              boolean bool = folderAdapter.toggleSelection(albumFolderViewHolder.g());
              if (bool)
                return; 
              BaseArtistAdapter baseArtistAdapter = ((AlbumFolderAdapter.AlbumFolderViewHolder)this.owner).this$0;
              if (baseArtistAdapter.selectAll) {
                baseArtistAdapter.selectAll = false;
                p0.b.p.a actionMode = baseArtistAdapter.actionMode;
                if (actionMode != null)
                  actionMode.i(); 
              } 
            } else {
              // Outside selection mode, opens the folder details built from the folder's path and
              // name.
              p0.m.d.r r = folderAdapter.activity.a0();
              p0.m.d.a transaction = new p0.m.d.a(r);
              String tag = FolderDetailsFragment.TAG;
              FolderDetailsFragment detailsFragment = FolderDetailsFragment.newInstance(((Folder)this.folder).getPath(), ((Folder)this.folder).getName());
              boolean running = MainActivity.isRunning;
              transaction.h(R.id.fragmentContainer, detailsFragment, "frSub");
              transaction.c("detail_frag");
              transaction.d();
            } 
          } 
          break;
        case 0:
          ((View)this.view).performClick();
          break;
      } 
  }
}
