// Stand-in for androidx.navigation's NavController: navigateUp for a fragment, which pops the
// fragment back stack, or returns false when nothing is left to pop (the start destination).
package androidx.navigation

import androidx.fragment.app.Fragment

class NavController(private val fragment: Fragment) {
    fun navigateUp(): Boolean {
        val fragmentManager = fragment.parentFragmentManager
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
            return true
        }
        return false
    }
}
