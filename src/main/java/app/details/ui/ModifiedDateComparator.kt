package app.details.ui

import app.util.AppUtils
import com.android.newmusic.video.model.MediaWrapper

// Newest first: compares by last-modified time in descending order.
class ModifiedDateComparator : java.util.Comparator<MediaWrapper> {
    override fun compare(p1: MediaWrapper, p2: MediaWrapper): Int {
        // Arguments are swapped, so newer times sort first: 200 comes before 100.
        return AppUtils.compareLongs(p2.lastModified, p1.lastModified)
    }
}
