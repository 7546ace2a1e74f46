/*
 * Holds state shared between the tag editor and TagWriteTask: the chosen artwork file and the
 * result of the write.
 */
package app.tagedit.writer

import java.io.File
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class TagEditViewModel: ViewModel() {
    val finished: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    var artworkFile: File? = null
}
