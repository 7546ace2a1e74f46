/*
 * Handles a click on an AlbumAdapter row in one of two modes set by kind: mode 1 re-dispatches it
 * to the holder's itemView, and mode 0 does the work. With an action mode active, the tap toggles
 * the row's selection. Otherwise a DetailsFragment keyed by the item's title replaces the main
 * container.
 */
package unnamed;

import android.view.View;

import com.android.newmusic.activity.MainActivity;

import app.music.adapter.AlbumAdapter;
import app.music.adapter.BaseArtistAdapter;
import app.library.browse.DetailsFragment;
import app.media.model.NamedCount;

import video.player.vqplayer.R;

public final class GenreItemClickListener implements View.OnClickListener {
  /**
   * 1 forwards, 0 handles; other values make onClick throw a NullPointerException.
   */
  public final int kind;
  
  public final Object owner, data;
  
  public GenreItemClickListener(int paramInt, Object paramObject1, Object paramObject2) {
    this.kind = paramInt;
    this.owner = paramObject1;
    this.data = paramObject2;
  }
  
  @Override
  public final void onClick(View paramView) {
    switch (this.kind) {
        default:
          throw null;
        case 1:
          ((AlbumAdapter.AlbumViewHolder)this.owner).itemView.performClick();
          return;
        case 0:
          break;
      } 
    // -1 is RecyclerView.NO_POSITION; a tap on an unbound row is ignored.
    if (((AlbumAdapter.AlbumViewHolder)this.owner).getAdapterPosition() != -1) {
      AlbumAdapter.AlbumViewHolder albumViewHolder = (AlbumAdapter.AlbumViewHolder)this.owner;
      AlbumAdapter albumAdapter = albumViewHolder.getAdapter();
      if (albumAdapter.getActionMode() != null) {
        boolean bool = albumAdapter.toggleSelection(albumViewHolder.getAdapterPosition());
        if (bool)
          return; 
        // Reached only on a false toggle result; clears a set select-all flag and invalidates the
        // action mode.
        BaseArtistAdapter baseArtistAdapter = ((AlbumAdapter.AlbumViewHolder)this.owner).getAdapter();
        if (!baseArtistAdapter.getSelectAll())
          return; 
        baseArtistAdapter.setSelectAll(false);
        androidx.appcompat.view.ActionMode actionMode = baseArtistAdapter.getActionMode();
        if (actionMode != null)
          actionMode.invalidate(); 
      } else {
        String tag = DetailsFragment.TAG;
        NamedCount namedCount = (NamedCount)this.data;
        String str1 = namedCount.getTitle();
        // The title is both the first argument and the display name, so an item titled Rock is
        // opened with Rock in both places, plus the adapter's sort mode.
        DetailsFragment detailsFragment = DetailsFragment.newInstance(str1, albumAdapter.getSortMode(), str1);
        androidx.fragment.app.FragmentManager fragmentManager = ((AlbumAdapter.AlbumViewHolder)this.owner).getAdapter().getActivity().getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        boolean running = MainActivity.Companion.isActive();
        transaction.replace(R.id.fragmentContainer, detailsFragment, "frSub");
        // Back pops this screen through the genre_detail_frag entry.
        transaction.addToBackStack("genre_detail_frag");
        transaction.commit();
      } 
    } 
  }
}
