/*
 * Supplies the Koin ViewModelOwner for view model lookup, with the fragment acting as both its
 * ViewModelStoreOwner and its SavedStateRegistryOwner.
 */
package com.ralverel.weather.ui

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

// 以 fragment 自身作为 ViewModel 的存储和状态持有者
class MainFragmentViewModelOwnerProvider internal constructor(private val fragment: Fragment) :
    Function0<ViewModelOwner> {
    override fun invoke(): ViewModelOwner {
        return ViewModelOwner.from(fragment, fragment)
    }
}
