/*
 * Gives view models a toast channel that BaseFragment observes.
 */
package com.gallevel.conference.ui_business.ui.mvvm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {
    val _toast = MutableLiveData<String>("")

}
