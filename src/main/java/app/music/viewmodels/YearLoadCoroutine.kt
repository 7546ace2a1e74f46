/*
 * Suspending helper that queries years on the IO dispatcher and posts them to yearViewModel.years.
 */
package app.music.viewmodels

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadYears(yearViewModel: YearViewModel, context: Context) {
    withContext(Dispatchers.IO) {
        yearViewModel.years.postValue(yearViewModel.queryYears(context))
    }
}
