/*
 * Supplies the browser's rows from a sorted file list, with an extra first row for going up a
 * folder. The picker is cast to FileBrowserDialog. Its mode and allowMultiple decide for each row
 * whether a tap can pick the item, and that choice selects the holder class created. Holders
 * receive their File on bind.
 */
package app.media.filepick;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import androidx.recyclerview.widget.SortedList;

import app.media.picker.PickerHost;

import video.player.vqplayer.R;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final PickerHost picker;
    /**
     * Null until the first load finishes.
     */
    public SortedList<File> fileList;

    public FileListAdapter(PickerHost picker) {
        this.fileList = null;
        this.picker = picker;
    }

    @Override
    public int getItemCount() {
        // An empty folder still shows the up row, and 5 files give 6 rows; with no list there are
        // no rows.
        return fileList == null ? 0 : fileList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return FileBrowserDialog.TYPE_PARENT;
        File file = fileList.get(position - 1);
        FileBrowserDialog dialog = (FileBrowserDialog) picker;
        boolean isSelectable;
        if (file.isDirectory()) {
            // Folders are pickable only with multiple selection in open-folder or save mode; files
            // are pickable in every mode except open-folder.
            isSelectable = (dialog.mode == FileBrowserDialog.MODE_OPEN_DIR && dialog.allowMultiple) || (dialog.mode == FileBrowserDialog.MODE_SAVE_FILE && dialog.allowMultiple);
        } else {
            isSelectable = (dialog.mode != FileBrowserDialog.MODE_OPEN_DIR);
        }
        // 3: row that can be picked, 2: row that only opens directories
        return isSelectable ? 3 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            FileBrowserDialog.BackHolder backHolder = (FileBrowserDialog.BackHolder) holder;
            backHolder.thumb.setColorFilter(-1);
            backHolder.title.setText("");
            backHolder.thumb.setImageResource(R.drawable.def_dir_back);
        } else {
            FileBrowserDialog.ItemHolder itemHolder = (FileBrowserDialog.ItemHolder) holder;
            // Offset by one because row 0 is the up row.
            File file = fileList.get(position - 1);
            itemHolder.file = file;
            itemHolder.title.setText(file.getName());
            itemHolder.thumb.setColorFilter(-1);
            if (file.isDirectory()) {
                itemHolder.thumb.setImageResource(R.drawable.default_dir);
            } else {
                itemHolder.thumb.setImageResource(R.drawable.default_subtle);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FileBrowserDialog dialog = (FileBrowserDialog) picker;
        final View itemView = LayoutInflater.from(dialog.getActivity()).inflate(R.layout.row_item_subtle_filepick, parent, false);
        // Type 1 gives BackHolder, 3 gives FileHolder, and anything else ItemHolder; the inner
        // holder classes need the dialog instance to be created.
        return viewType != FileBrowserDialog.TYPE_PARENT
                ? viewType != 3 ? dialog.new ItemHolder(itemView) : dialog.new FileHolder(itemView)
                : dialog.new BackHolder(itemView);
    }

}
