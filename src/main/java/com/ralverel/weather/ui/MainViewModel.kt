/*
 * Connects the screens to WeatherRepository and SPTools. Repository calls return flows, and
 * asLiveData turns each one into a new LiveData, so every call to one of these methods builds its
 * own request, which runs only while that LiveData has an active observer. Preference reads and
 * writes go straight to SPTools and finish at once. The signed account and reward calls first ask
 * spTools.signature() for a requestId and secret. They then read the stored user to pick a channel
 * and version, and pass everything to the repository.
 */
package com.ralverel.weather.ui

import android.provider.Settings
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.gallevel.conference.ui_common.bean.DayInfoBean
import com.ralverel.weather.WeatherApp
import com.ralverel.weather.bean.AwardList
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.bean.DailySentence
import com.ralverel.weather.bean.Invite
import com.ralverel.weather.bean.PictureGroup
import com.ralverel.weather.bean.User
import com.ralverel.weather.data.CurrentUser
import com.ralverel.weather.data.WeatherRepository
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.network.NetResult

/**
 * Apart from dayInfoBean the class keeps no request state, and repository and spTools are public
 * properties that callers can reach directly.
 */
class MainViewModel(
    val repository: WeatherRepository, val spTools: SPTools
) : BaseViewModel() {

    fun getHomeData(city: CityInfo) = repository.getHomeData(city).asLiveData()

    fun getHomeDataByLocation(
        longitude: String,
        latitude: String
    ) = repository.getHomeDataByLocation(longitude, latitude).asLiveData()

    fun getHomeDataByLocation(
        longitude: String,
        latitude: String,
        address: String
    ) = repository.getHomeDataByLocation(longitude, latitude, address).asLiveData()

    /**
     * This holds the latest per-day weather result for observers that outlive a single request. It
     * only gets values through the sources that getDayWeatherData adds.
     */
    val dayInfoBean: MediatorLiveData<NetResult<MutableList<DayInfoBean>>> =
        MediatorLiveData()

    /**
     * This adds one getDayWeatherInfo flow as a source of dayInfoBean, then returns a LiveData
     * from a second, separate getDayWeatherInfo call. The returned value and dayInfoBean are
     * therefore fed by different collections. Each call adds one more source, and all of them keep
     * forwarding into dayInfoBean while it is observed.
     */
    fun getDayWeatherData(cityInfo: CityInfo): LiveData<NetResult<MutableList<DayInfoBean>>> {
        val data = repository.getDayWeatherInfo(cityInfo).asLiveData()
        dayInfoBean.addSource(data) {
            dayInfoBean.value = it
        }
        return repository.getDayWeatherInfo(cityInfo).asLiveData()
    }

    fun getNewsChannel() = repository.getNewsChannel().asLiveData()

    fun editNewsChannel(channelId: String) = repository.editNewsChannel(channelId).asLiveData()

    fun adClicked(adId: String) = repository.adClickedCallback(adId).asLiveData()

    /**
     * Only the city code and district code reach the repository; the other fields of CityInfo are
     * not sent.
     */
    fun addCity(cityInfo: CityInfo) =
        repository.addCity(cityInfo.cityCode, cityInfo.districtCode).asLiveData()

    fun putFirstEntryFlag() {
        spTools.putFirstEntry()
    }

    fun queryIfShowAd() = repository.queryIfShowAd().asLiveData()

    fun putShowSplashAdValue(showSplashAd: Boolean) {
        spTools.putShowSplashAd(showSplashAd)
    }

    fun putShowMessageListAd(showMessageListAd: Boolean) {
        spTools.putShowMessageListAd(showMessageListAd)
    }

    fun putShowDayAd(showDayAd: Boolean) {
        spTools.putShowDayAd(showDayAd)
    }

    fun getShowMessageListAd(): Boolean {
        return spTools.showMessageListAd
    }

    fun putLatestAddedCity(city: CityInfo) {
        spTools.putSavedCity(city)
    }

    /**
     * The return type is nullable, so callers must handle the case where no city is stored.
     */
    fun getLatestSavedCity(): CityInfo? {
        return spTools.getSavedCityInfo()
    }

    fun putAutoLocationCity(city: CityInfo) {
        spTools.putAutoLocationCity(city)
    }

    /**
     * This is read and written separately from the latest saved city, so the two can point at
     * different cities.
     */
    fun getAutoLocationCity(): CityInfo? {
        return spTools.getAutoLocationCityInfo()
    }

    fun putLastestWeatherInfo(weather: String) {
        spTools.putSavedWeatherInfo(weather)
    }

    fun putTemp(temp: String) {
        spTools.putSavedTemp(temp)
    }

    fun getModulesConfig(channelName: String) = repository.getModulesConfig(channelName).asLiveData()

    /**
     * deviceId fills both the deviceId and deviceToken fields of the login body. signature() is
     * called here, but its requestId and secret are not passed to the repository, unlike the other
     * signed requests.
     */
    fun login(token: String, deviceId: String): LiveData<NetResult<User>> {
        spTools.signature()
        val user = spTools.user
        // The channel falls back from the stored user's channel to the app's channelName. If
        // WeatherApp.instance is also null, toString() turns the null into the text "null".
        val channel = user?.channel ?: WeatherApp.instance?.channelName.toString()
        val version = user?.version ?: WeatherApp.instance?.versionName.toString()
        val map = mapOf(
            "token" to token,
            "platName" to "android",
            "deviceId" to deviceId,
            "deviceToken" to deviceId
        )
        return repository.login(map, channel, version).asLiveData()
    }

    /**
     * A new signature is taken for each request, and its requestId and secret go with the task
     * type and the resolved channel and version.
     */
    fun rewardTask(type: String): LiveData<NetResult<AwardList>> {
        val signature = spTools.signature()
        val user = spTools.user
        val channel = user?.channel ?: WeatherApp.instance?.channelName.toString()
        val version = user?.version ?: WeatherApp.instance?.versionName.toString()
        return repository.rewardTask(
            type,
            signature.requestId,
            signature.secret,
            channel,
            version
        ).asLiveData()
    }

    /**
     * This follows the same signing and channel/version pattern as rewardTask, but without a task
     * type.
     */
    fun readNewsTask(): LiveData<NetResult<AwardList>> {
        val signature = spTools.signature()
        val user = spTools.user
        val channel = user?.channel ?: WeatherApp.instance?.channelName.toString()
        val version = user?.version ?: WeatherApp.instance?.versionName.toString()
        return repository.readNewsTask(
            signature.requestId,
            signature.secret,
            channel,
            version
        ).asLiveData()
    }

    /**
     * Signed the same way as readNewsTask; the result type is Invite.
     */
    fun inviteCount(): LiveData<NetResult<Invite>> {
        val signature = spTools.signature()
        val user = spTools.user
        val channel = user?.channel ?: WeatherApp.instance?.channelName.toString()
        val version = user?.version ?: WeatherApp.instance?.versionName.toString()
        return repository.inviteCount(
            signature.requestId,
            signature.secret,
            channel,
            version
        ).asLiveData()
    }

    /**
     * Built the same way as inviteCount and differs only in the repository endpoint it calls.
     */
    fun inviteIncome(): LiveData<NetResult<Invite>> {
        val signature = spTools.signature()
        val user = spTools.user
        val channel = user?.channel ?: WeatherApp.instance?.channelName.toString()
        val version = user?.version ?: WeatherApp.instance?.versionName.toString()
        return repository.inviteIncome(
            signature.requestId,
            signature.secret,
            channel,
            version
        ).asLiveData()
    }

    fun dailySentence(): LiveData<NetResult<DailySentence>> {
        return repository.getDailySentence().asLiveData()
    }

    fun getAdvertiserConfig(): LiveData<NetResult<Any>> {
        return repository.getAdvertiserConfig().asLiveData()
    }

    /**
     * Registration can run before any user is stored. In that case channel and version come from
     * the application instance, and the signature values are blanked below.
     */
    fun register(): LiveData<NetResult<Any>> {
        val signature = spTools.signature()
        val user = spTools.user
        val deviceId = WeatherApp.instance?.uniqueDeviceId ?: ""
        val deviceToken = WeatherApp.instance!!.aliDeviceToken.toString()
        // Falls back to "" when the bluetooth name is missing or cannot be read
        val deviceName: String = try {
            Settings.Secure.getString(WeatherApp.instance?.contentResolver, "bluetooth_name")
        } catch (e: Exception) {
            ""
        }
        val map = mapOf(
            "imei" to spTools.IMEI.toString(),
            "platName" to "android",
            "deviceName" to deviceName,
            "deviceId" to deviceId,
            "deviceToken" to deviceToken
        )

        // When no user is stored, an empty requestId and secret are sent, even though a signature
        // was generated above.
        val requestId = if (user == null) "" else signature.requestId
        val secret = if (user == null) "" else signature.secret
        val channel = user?.channel ?: WeatherApp.instance?.channelName.toString()
        val version = user?.version ?: WeatherApp.instance?.versionName.toString()
        Log.e("upload", "$requestId $channel $version $map")
        return repository.register(
            map,
            requestId,
            secret,
            channel,
            version
        ).asLiveData()
    }

    /**
     * CurrentUser.userId is sent under the imeiId key together with the chosen group. Channel and
     * version are passed as empty strings instead of the user or app values the other signed calls
     * use.
     */
    fun setBackground(groupId: String): LiveData<NetResult<PictureGroup>> {
        val signature = spTools.signature()
        spTools.user
        val map = mutableMapOf<String, String>()
        map["imeiId"] = CurrentUser.userId
        map["groupId"] = groupId
        return repository.setBackground(
            map,
            signature.requestId,
            signature.secret,
            "",
            ""
        ).asLiveData()
    }
}

/** Property form of getNewsChannel() (MainFragment2). */
val MainViewModel.newsChannel
    get() = getNewsChannel()
