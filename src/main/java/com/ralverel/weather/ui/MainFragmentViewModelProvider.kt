/*
 * Function object that resolves MainViewModel through Koin's getViewModel on the fragment. It
 * passes the optional qualifier, the saved-state bundle supplier, the owner supplier and the
 * parameters on unchanged.
 */
package com.ralverel.weather.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainFragmentViewModelProvider internal constructor(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val state: Function0<Bundle>?,
    private val owner: Function0<ViewModelOwner>,
    private val parameters: ParametersDefinition?
) : Function0<MainViewModel> {
    /**
     * The owner's ViewModelStore keeps the created instance, so repeat calls with the same owner
     * and qualifier get that instance instead of a new one.
     */
    override fun invoke(): MainViewModel {
        return fragment.getViewModel<MainViewModel>(
            qualifier, state, owner,
            MainViewModel::class, parameters
        )
    }
}
