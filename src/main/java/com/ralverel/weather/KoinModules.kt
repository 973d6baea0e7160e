/*
 * Wires the app's objects together with Koin. The two network configs feed one weather repository,
 * SPTools wraps a context-backed key-value store, and every view model gets those same two shared
 * objects. Koin resolves lazily, so module order doesn't matter. All three modules must be loaded
 * together, because each later module asks for types declared in an earlier one.
 */
package com.ralverel.weather

import com.ralverel.weather.data.ApiConstants
import com.ralverel.weather.data.WeatherRepository
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.data.sp.TinyDB
import com.ralverel.weather.network.NetworkConfig
import com.ralverel.weather.network.NewNetworkConfig
import com.ralverel.weather.ui.MainViewModel
import com.ralverel.weather.ui.city.CityListViewModel
import com.ralverel.weather.ui.city.add.AddCityViewModel
import com.ralverel.weather.ui.day.DayViewModel
import com.ralverel.weather.ui.feedback.FeedbackViewModel
import com.ralverel.weather.ui.game.GameViewModel
import com.ralverel.weather.ui.h5.H5ViewModel
import com.ralverel.weather.ui.login.LoginViewModel
import com.ralverel.weather.ui.mine.MineViewModel
import com.ralverel.weather.ui.news.NewsDetailViewModel
import com.ralverel.weather.ui.news.NewsViewModel
import com.ralverel.weather.ui.personal.PersonalViewModel
import com.ralverel.weather.ui.picture.PictureViewModel
import com.ralverel.weather.ui.red.RedPackageViewModel
import com.ralverel.weather.ui.safe.ChangePasswordViewModel
import com.ralverel.weather.ui.safe.SafeViewModel
import com.ralverel.weather.ui.splash.SplashViewModel
import com.ralverel.weather.ui.yj.YjViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Singletons, so one config per domain is built on first use and reused for the life of the Koin
 * container.
 */
val networkModules = module {
    // 给 NetworkConfig 提供构造参数 domain
    single { NetworkConfig(ApiConstants.domain) }
    // WeatherRepository asks for both configs, so removing either definition makes its resolution
    // fail.
    single { NewNetworkConfig(ApiConstants.newDomain) }
}

val repositoryModules = module {
    // 给 WeatherRepository 提供构造参数 networkConfig
    single { WeatherRepository(get<NetworkConfig>(), get<NewNetworkConfig>()) }

    // androidContext() only works if a context was registered when Koin was started; otherwise
    // resolving TinyDB fails.
    single { TinyDB(androidContext()) }
    // SPTools gets the one TinyDB singleton, so every holder of SPTools reads and writes the same
    // store.
    single { SPTools(get<TinyDB>()) }

}

/**
 * Each view model is created per ViewModel owner and survives configuration changes, while the
 * repository and SPTools passed in stay shared singletons.
 */
val uiViewModules = module {
    viewModel { CityListViewModel(get<WeatherRepository>(), get<SPTools>()) }
    viewModel { MainViewModel(get<WeatherRepository>(), get<SPTools>()) }
    viewModel { AddCityViewModel(get<WeatherRepository>(), get<SPTools>()) }
    viewModel { SplashViewModel(get<WeatherRepository>(), get<SPTools>()) }
    viewModel { NewsViewModel(get<WeatherRepository>(), get<SPTools>()) }
    viewModel { DayViewModel(get<WeatherRepository>(), get<SPTools>()) }
    viewModel { FeedbackViewModel(get<WeatherRepository>(), get<SPTools>()) }
    viewModel { H5ViewModel(get<WeatherRepository>(), get<SPTools>()) }
    viewModel { MineViewModel(get<WeatherRepository>(), get<SPTools>()) }
    viewModel { PersonalViewModel(get<WeatherRepository>(), get<SPTools>()) }
    viewModel { SafeViewModel(get<WeatherRepository>(), get<SPTools>()) }
    viewModel { NewsDetailViewModel(get<WeatherRepository>(), get<SPTools>()) }
    viewModel { RedPackageViewModel(get<WeatherRepository>(), get<SPTools>()) }
    viewModel { LoginViewModel(get<WeatherRepository>(), get<SPTools>()) }
    viewModel { ChangePasswordViewModel(get<WeatherRepository>(), get<SPTools>()) }
    viewModel { PictureViewModel(get<WeatherRepository>(), get<SPTools>()) }
    viewModel { YjViewModel(get<WeatherRepository>(), get<SPTools>()) }
    viewModel { GameViewModel(get<WeatherRepository>(), get<SPTools>()) }
}
