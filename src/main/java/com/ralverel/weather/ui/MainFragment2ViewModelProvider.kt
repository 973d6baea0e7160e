/*
 * Function object that resolves MainViewModel from Koin each time it is invoked, using the store
 * that the owner lambda returns. The qualifier, state and parameters are passed through unchanged,
 * so the result is the same as calling getViewModel directly. MainFragment2ViewModelOwner fits the
 * owner argument.
 */
package com.ralverel.weather.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainFragment2ViewModelProvider(private val fragment:Fragment, private val qualifier:Qualifier?, private val state:(()->Bundle)?, private val owner:()->ViewModelOwner, private val parameters:ParametersDefinition?):()->ViewModel {
    @Suppress("UNCHECKED_CAST")
    override fun invoke():ViewModel =
        fragment.getViewModel(
            qualifier,
            state,
            owner,
            MainViewModel::class,
            parameters
        )
}
