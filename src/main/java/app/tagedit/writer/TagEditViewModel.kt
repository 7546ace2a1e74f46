package app.tagedit.writer

import java.io.File
import p0.p.q
import p0.p.w

/**
 * Holds shared state between the editor screen and the write task.
 */
class TagEditViewModel: w() {
    val finished: q<Boolean> = q<Boolean>()
    var artworkFile: File? = null
}
