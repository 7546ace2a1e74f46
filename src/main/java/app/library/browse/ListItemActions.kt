package app.library.browse

import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment

/** A chosen action-mode item of a list fragment: the fragment, the item and the open action mode. */
class ListItemActions(val fragment: Fragment, val item: MenuItem, val actionMode: ActionMode?)
