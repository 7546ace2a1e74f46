/*
 * Holds one flag that stays true until a caller sets it false.
 */
package app.music.viewmodels

import androidx.lifecycle.ViewModel

class FirstLoadViewModel: ViewModel() {
    var isFirstLoad: Boolean = true
}
