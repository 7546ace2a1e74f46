package unnamed;

import android.view.View;

import com.android.newmusic.activity.MainActivity;

import app.music.adapter.AlbumAdapter;
import app.music.adapter.BaseArtistAdapter;
import app.music.browse.DetailsFragment;
import app.media.model.NamedCount;

import video.player.vqplayer.R;

/**
 * Click listener for album rows, chosen by kind; any other kind throws.
 */
public final class GenreItemClickListener implements View.OnClickListener {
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
          ((AlbumAdapter.AlbumViewHolder)this.owner).g.performClick();
          return;
        case 0:
          break;
      } 
    if (((AlbumAdapter.AlbumViewHolder)this.owner).g() != -1) {
      AlbumAdapter.AlbumViewHolder albumViewHolder = (AlbumAdapter.AlbumViewHolder)this.owner;
      AlbumAdapter albumAdapter = albumViewHolder.this$0;
      if (albumAdapter.actionMode != null) {
        // In selection mode, a false toggle result while select-all is on clears it and refreshes
        // the action mode.
        boolean bool = albumAdapter.toggleSelection(albumViewHolder.g());
        if (bool)
          return; 
        BaseArtistAdapter baseArtistAdapter = ((AlbumAdapter.AlbumViewHolder)this.owner).this$0;
        if (!baseArtistAdapter.selectAll)
          return; 
        baseArtistAdapter.selectAll = false;
        p0.b.p.a actionMode = baseArtistAdapter.actionMode;
        if (actionMode != null)
          actionMode.i(); 
      } else {
        String tag = DetailsFragment.TAG;
        NamedCount namedCount = (NamedCount)this.data;
        String str1 = namedCount.name;
        // The name is passed both as the id argument and as the title argument.
        DetailsFragment detailsFragment = DetailsFragment.newInstance(str1, albumAdapter.sortMode, str1);
        p0.m.d.r fragmentManager = ((AlbumAdapter.AlbumViewHolder)this.owner).this$0.activity.a0();
        p0.m.d.a transaction = new p0.m.d.a(fragmentManager);
        boolean running = MainActivity.isRunning;
        transaction.h(R.id.fragmentContainer, detailsFragment, "frSub");
        transaction.c("genre_detail_frag");
        transaction.d();
      } 
    } 
  }
}
