/*
 * Handles a long press in one of two modes set by kind: mode 0 re-dispatches it to a stored view
 * and returns that view's result, and mode 1 starts selection mode on a FolderAdapter2 row.
 */
package unnamed;

import android.view.View;

import app.video.adapter.FolderAdapter2;

public final class ItemLongClickListener implements View.OnLongClickListener {
  public final int kind;
  
  public final Object view, data, owner, extra;
  
  public ItemLongClickListener(int paramInt, Object paramObject1, Object paramObject2, Object paramObject3, Object paramObject4) {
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
          // Only a bound row (position not -1) with no action mode running starts one, stores it
          // on the adapter and selects the row. Otherwise nothing changes, but mode 1 returns true
          // either way, so the press is consumed.
          if (((FolderAdapter2.FolderViewHolder)this.owner).getAdapterPosition() != -1) {
            FolderAdapter2 folderAdapter = ((FolderAdapter2.FolderViewHolder)this.owner).getAdapter();
            if (folderAdapter.getActionMode() == null) {
              folderAdapter.setActionMode(folderAdapter.getActivity().startSupportActionMode(folderAdapter.getActionModeCallback()));
              FolderAdapter2.FolderViewHolder folderViewHolder = (FolderAdapter2.FolderViewHolder)this.owner;
              folderViewHolder.getAdapter().toggleSelection(folderViewHolder.getAdapterPosition());
            } 
          } 
          return true;
        case 0:
          break;
      } 
    return ((View)this.view).performLongClick();
  }
}
