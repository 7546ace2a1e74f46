/*
 * Routes bottom-navigation taps to MainActivity, which switches tabs only when it allows
 * navigation.
 */
package app.listeners

import android.view.MenuItem
import com.android.newmusic.activity.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

class BottomNavListener(private val activity: MainActivity) : BottomNavigationView.OnNavigationItemSelectedListener {

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Returning false leaves the previously selected item highlighted.
        return if (activity.isNavigationAllowed()) {
            activity.selectTab(item.itemId)
            true
        } else {
            activity.onNavigationBlocked()
            false
        }
    }
}
