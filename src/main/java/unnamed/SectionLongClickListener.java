/*
 * Handles a long press in one of two modes set by kind: mode 0 re-dispatches it to a stored view
 * and returns that view's result, and mode 1 starts selection mode on a FolderAdapter row.
 */
package unnamed;

import android.view.View;

import app.video.adapter.FolderAdapter;

public final class SectionLongClickListener implements View.OnLongClickListener {
  public final int kind;
  
  public final Object view, data, owner, extra;
  
  public SectionLongClickListener(int paramInt, Object paramObject1, Object paramObject2, Object paramObject3, Object paramObject4) {
    this.kind = paramInt;
    this.view = paramObject1;
    this.data = paramObject2;
    this.owner = paramObject3;
    this.extra = paramObject4;
  }
  
  @Override
  public final boolean onLongClick(View paramView) {
    switch (this.kind) {
        default:
          throw null;
        case 1:
          // For a bound row (position not -1) with no action mode, starts one through
          // getActionCallback, keeps it on the adapter and selects the row. Mode 1 returns true in
          // every case, consuming the press.
          if (((FolderAdapter.FolderViewHolder)this.owner).getAdapterPosition() != -1) {
            FolderAdapter folderAdapter = ((FolderAdapter.FolderViewHolder)this.owner).getAdapter();
            if (folderAdapter.getActionMode() == null) {
              folderAdapter.setActionMode(folderAdapter.getActivity().startSupportActionMode(folderAdapter.getActionCallback()));
              FolderAdapter.FolderViewHolder albumFolderViewHolder = (FolderAdapter.FolderViewHolder)this.owner;
              albumFolderViewHolder.getAdapter().toggleSelection(albumFolderViewHolder.getAdapterPosition());
            } 
          } 
          return true;
        case 0:
          break;
      } 
    return ((View)this.view).performLongClick();
  }
}
