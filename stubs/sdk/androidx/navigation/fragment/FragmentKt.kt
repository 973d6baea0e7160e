// Stand-in for androidx.navigation.fragment's Fragment.findNavController() extension.
@file:JvmName("FragmentKt")
package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

/**
 * This builds a new controller over this fragment on each call; the library looks up the host's
 * controller and throws if there is none.
 */
fun Fragment.findNavController(): NavController = NavController(this)
