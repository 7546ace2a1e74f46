package app.video.lock

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.sdcard.access.PermissionChecker

/**
 * Holds the state of a lock or unlock run: the storage helper, whether the run
 * has finished and its result.
 */
class LockViewModel : ViewModel() {

    /**
     * Reused across runs so the storage helper is created once per view model.
     */
    var helper: PermissionChecker? = null
    var loaded = MutableLiveData<Boolean>()
    /**
     * Becomes true once a run has finished, whether it succeeded or not.
     */
    var ready = false

}
