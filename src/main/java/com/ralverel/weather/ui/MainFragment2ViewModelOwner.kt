/*
 * Gives Koin a ViewModelOwner that uses the fragment as both the store owner and the saved-state
 * registry owner.
 */
package com.ralverel.weather.ui

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

class MainFragment2ViewModelOwner(private val fragment: Fragment) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner =
        ViewModelOwner.from(this.fragment, this.fragment)
}
