/*
 * Stores the app's settings, saved cities and coordinates, cached weather text, login session and
 * device id in a TinyDB store, with keys taken from the inherited SPKey getters. putUser stamps an
 * absolute expiry and writes the user to both TinyDB and the blankj SPUtils preferences. It also
 * sets the global ApiConstants.blade_auth header and keeps an in-memory copy. getUser and
 * signature read that copy first and fall back to the SPUtils "task-user" entry; cleanUser clears
 * the copy, the header and the expiry. Further helpers sign requests, test day or night against
 * stored sunrise and sunset, mask phone numbers and build analytics parameters from the same
 * state.
 */
package com.ralverel.weather.data.sp

import android.provider.Settings
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.SPUtils
import com.gallevel.conference.ui_common.utils.MD5Util
import com.gallevel.conference.ui_common.utils.log.LogUtil
import com.ralverel.weather.WeatherApp
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.bean.Signature
import com.ralverel.weather.bean.User
import com.ralverel.weather.bean.UserInfo
import com.ralverel.weather.data.ApiConstants
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date

class SPTools(private val tinyDB: TinyDB) : SPKey() {

    /**
     * Holds the user set by putUser or loaded in signature; getUser returns it before touching
     * storage, and cleanUser resets it to null.
     */
    private var cachedUser: User? = null


    fun putUserId(userId: String) {
        tinyDB.putString(getUserIdKey(), userId)
    }

    fun getUserId(): String? = tinyDB.getString(getUserIdKey())

    fun putFirstEntry() {
        tinyDB.putBoolean(getFirstEntryKey(), true)
    }

    /**
     * Defaults to false, so a fresh install reads as not yet entered until putFirstEntry runs.
     */
    fun getFirstEntry(): Boolean {
        return tinyDB.getBoolean(getFirstEntryKey(),false)
    }

    fun putShowSplashAd(showSplashAd : Boolean){
        tinyDB.putBoolean(getShowSplashAdKey(), showSplashAd)
    }

    fun getShowSplashAd() : Boolean{
        return tinyDB.getBoolean(getShowSplashAdKey())
    }

    fun putShowMessageListAd(showMessageListAd : Boolean){
        tinyDB.putBoolean(getShowMessageListAdKey(), showMessageListAd)
    }

    fun getShowMessageListAd() : Boolean{
        return tinyDB.getBoolean(getShowMessageListAdKey())
    }

    fun putShowDayAd(showDayAd : Boolean){
        tinyDB.putBoolean(getShowDayAdKey(), showDayAd)
    }

    fun getShowDayAd() : Boolean{
        return tinyDB.getBoolean(getShowDayAdKey())
    }

    fun putSavedCity(city: CityInfo) {
        tinyDB.putString(getSavedCity(), GsonUtils.toJson(city))
    }

    /**
     * An empty stored string means nothing was saved, so the result is null and no JSON parse is
     * attempted.
     */
    fun getSavedCityInfo(): CityInfo? {
        val cityStr = tinyDB.getString(getSavedCity())
        return if (cityStr.isNotEmpty()) {
            GsonUtils.fromJson(cityStr, CityInfo::class.java)
        } else null
    }

    fun cleanSavedCity() {
        tinyDB.remove(getSavedCity())
    }

    fun putAutoLocationCity(city: CityInfo) {
        tinyDB.putString(getAutoLocationCity(), GsonUtils.toJson(city))
    }

    fun getAutoLocationCityInfo(): CityInfo? {
        val cityStr = tinyDB.getString(getAutoLocationCity())
        return if (cityStr.isNotEmpty()) {
            GsonUtils.fromJson(cityStr, CityInfo::class.java)
        } else null
    }

    fun cleanAutoLocationCity() = tinyDB.remove(getAutoLocationCity())

    fun putLongitude(longitude: Double) {
        return tinyDB.putDouble(getSavedLongitude(), longitude)
    }

    /**
     * Returns -1.0 when no longitude has been stored.
     */
    fun getSavedLongitudeValue(): Double = tinyDB.getDouble(getSavedLongitude(), -1.0)

    fun putLatitude(latitude: Double) {
        return tinyDB.putDouble(getSavedLatitude(), latitude)
    }

    fun putFormattedAddress(address: String){
        // Uses a literal key rather than an SPKey getter, so getFormattedAddress must read the
        // same string.
        return tinyDB.putString("formattedAddress",address)
    }

    fun getFormattedAddress() :String{
        return tinyDB.getString("formattedAddress","")
    }

    fun getSavedLatitudeValue(): Double = tinyDB.getDouble(getSavedLatitude(), -1.0)

    fun putSavedWeatherInfo(weatherInfo : String){
        tinyDB.putString(getSavedWeatherInfo(),weatherInfo)
    }

    fun getSavedWeather() :String?{
        return tinyDB.getString(getSavedWeatherInfo())
    }

    fun putSavedTemp(temp :String){
        tinyDB.putString(getSavedTemperature(),temp)
    }

    fun getSavedTemp() : String?{
        return tinyDB.getString(getSavedTemperature())
    }


    fun putUser(user: User) {
        // Turns the lifetime in seconds into an epoch-millisecond deadline 100 s early: expires_in
        // 7200 at time T gives T + 7,100,000 ms, so isLogin turns false before the full lifetime
        // has passed.
        user.expired = System.currentTimeMillis() + (user.expires_in - 100) * 1000
        tinyDB.putString(getUserKey(), GsonUtils.toJson(user))
        // The header value is "<token_type> <access_token>", for example token_type bearer and
        // token abc give "bearer abc".
        ApiConstants.blade_auth = "${user.token_type} ${user.access_token}"

        tinyDB.putString(getAuthKey(), ApiConstants.blade_auth)

        // getUser and isLogin read this SPUtils copy; this class only writes and removes the
        // TinyDB copy under getUserKey.
        SPUtils.getInstance().put("task-user", GsonUtils.toJson(user))
        SPUtils.getInstance().put("task-user-expired", user.expired)
        this.cachedUser = user

    }

    /**
     * Each call reassigns blade_auth from the user it returns, so reading the user also restores
     * the header.
     */
    fun getUser(): User? {

        if (this.cachedUser != null) {
            ApiConstants.blade_auth ="${this.cachedUser?.token_type} ${this.cachedUser?.access_token}"
            return this.cachedUser
        }

        val userStr = SPUtils.getInstance().getString("task-user")
        if (userStr.isNullOrEmpty()) {
            return null
        }
        // A user parsed here is not stored in cachedUser, so each such call parses the JSON again.
        val user = GsonUtils.fromJson(userStr, User::class.java)
        ApiConstants.blade_auth = "${user.token_type} ${user.access_token}"
        return user
    }


    fun isLogin(): Boolean = SPUtils.getInstance().run {
        // A missing deadline reads as 0, which means logged out; this is how cleanUser ends the
        // session while "task-user" is still stored.
        contains("task-user") && getLong("task-user-expired", 0L) > System.currentTimeMillis()
    }



    fun cleanUser() {
        // Requests sent after this carry an empty header until getUser or putUser sets it again.
        ApiConstants.blade_auth = ""
        this.cachedUser = null
        tinyDB.remove(getUserKey())
        tinyDB.remove(getAuthKey())
        // "task-user" stays for the logout request that follows, which still signs with it;
        // Base.removeUser drops it once the logout reaches the home screen.
        SPUtils.getInstance().remove("task-user-expired")
    }

    fun getBladeAuth(): String? {
        return tinyDB.getString(getAuthKey())
    }

    fun putUserInfo(user: UserInfo) {
        tinyDB.putString(getUserInfoKey(), GsonUtils.toJson(user))
    }

    fun getUserInfo(): UserInfo? {
        val userStr = tinyDB.getString(getUserInfoKey())
        return if (!userStr.isNullOrEmpty()) {
            GsonUtils.fromJson(userStr, UserInfo::class.java)
        } else null
    }

    fun cleanUserInfo() {
        tinyDB.remove(getUserInfoKey())
    }

    fun isGetRedPackage(): Boolean {
        // Defaults to true when the flag has never been written.
        return tinyDB.getBoolean(getRedPackage(), true)
    }

    fun redPackage(red :Boolean) {
         tinyDB.putBoolean(getRedPackage(), red)
    }

    fun putDeviceId(deviceId: String) {

        tinyDB.putString(getDeviceIdKey(), deviceId)
    }

    fun getDeviceId(): String {

        // Returns an empty string, not null, when no id has been stored.
        return tinyDB.getString(getDeviceIdKey(),"")
    }

    // Signs with the MD5 of the request id and the user's secret; falls back to the default secret
    fun signature(): Signature {
        // The current epoch milliseconds serve both as the request id inside the hashed body and
        // as the timestamp returned with the signature.
        val timeStamp = System.currentTimeMillis().toString()
        var token: String? = "YOUR_DEFAULT_SIGN_SECRET"
        // With no cached user, storage is read; if no user is stored there either, the returned
        // signature carries the default secret itself instead of a hash.
        if (this.cachedUser == null) {
            if (getUser() == null) {
                LogUtil.w("999999999","签名数据不存在")
                return Signature(timeStamp, "YOUR_DEFAULT_SIGN_SECRET")
            }else{
                // Caches the stored user so later calls skip the parse; the default secret stays
                // when the user's Secret is null or empty.
                this.cachedUser = getUser()
                if (!this.cachedUser?.Secret.isNullOrEmpty()){
                    token  = this.cachedUser?.Secret
                }
            }
        }else{
            if (!this.cachedUser?.Secret.isNullOrEmpty()){
                token  = this.cachedUser?.Secret
            }
        }

        // The hashed body is "{request_id:<ms>}<secret>"; timestamp 123 and secret k give
        // "{request_id:123}k", which is trimmed and then passed to MD5.
        val body = if (timeStamp.isNullOrEmpty()) {
            "{requst_id:" + 1610616156965 +
                    "}" + token
        } else {
            "{request_id:" + timeStamp + "}" + token
        }
        return Signature(timeStamp, MD5Util.getStringMD5(body.trim()))

    }

    /**
     * Hex-encodes the MD5 digest of the string's bytes, two characters per byte.
     */
    private fun md5(content : String) : String{
        val digest = MessageDigest.getInstance("MD5")
        digest.update(content.toByteArray())
        val hash = digest.digest()
        val hex : StringBuilder = java.lang.StringBuilder(hash.size * 2)
        var byteHex:String
        for (b in hash){
            byteHex = Integer.toHexString(b.toInt())
            if (b < 16){
                byteHex = "0$byteHex"
            }
            // Taking the last two characters covers both cases: byte 5 becomes "05", and byte -85,
            // whose hex is "ffffffab", becomes "ab".
            hex.append(byteHex.substring(byteHex.length - 2))
        }
        return hex.toString()
    }

    /**
     * Only hours and minutes are parsed, so all comparisons fall on the same day.
     */
    private var df = SimpleDateFormat("HH:mm")

    fun updateSunup(sunup : String){
        tinyDB.putString(getSunupKey(),sunup)
    }

    fun updateSunset(sunset: String){
        tinyDB.putString(getSunsetKey(),sunset)
    }

    fun currentTime() : String{

        return df.format(Date())
    }

    /**
     * A null or empty time means now; sunrise and sunset come from the values stored by
     * updateSunup and updateSunset.
     */
    fun dayOrNight(time : String?) : Boolean{

        val sunup = tinyDB.getString(getSunupKey(),"")
        val sunset = tinyDB.getString(getSunsetKey(),"")

        return dayOrNight(if (time.isNullOrEmpty()) currentTime() else time,sunup,sunset)
    }

    fun dayOrNight(time : String?,sunup : String?,sunset : String?) : Boolean{
        // Any missing input counts as day.
        if (time.isNullOrEmpty() || sunup.isNullOrEmpty() || sunset.isNullOrEmpty()){
            return true
        }
        var currentTime: Date
        var sunupTime : Date
        var sunsetTime : Date

        try {

            currentTime = df.parse(time)
            sunupTime = df.parse(sunup)
            sunsetTime = df.parse(sunset)

            // Both bounds are strict: with sunup 06:00 and sunset 18:30, 12:00 is day but 06:00
            // and 18:30 are night. A sunset earlier than sunup gives false, and so does an
            // unparsable string, which throws and falls to the final return.
            return (currentTime.time > sunupTime.time && currentTime.time < sunsetTime.time)

        }catch (e :Exception){

        }

        return false

    }

    fun isPhoneNo(phoneNo: String): Boolean {

        // matches needs the whole string to fit, so "12345678901" passes while "+12345678901" and
        // a ten-digit string fail.
        val reg = Regex("[1]\\d{10}")

        return if (TextUtils.isEmpty(phoneNo)) false else reg.matches(phoneNo)
    }

    fun phoneHide(phone :String):String{
        val builder =  StringBuilder()
        // Strings of seven or fewer characters give an empty result rather than the input.
        if (!TextUtils.isEmpty(phone) && phone.length>6){
            for(i in 0 until  phone.length){
                val ch =  phone.get(i)
                // Indices 3 to 6 are masked, so "12345678901" becomes "123****8901".
                if (3 <= i && 6 >= i){
                    builder.append('*')
                }else{
                    builder.append(ch)
                }
            }
        }
        return builder.toString()
    }

    fun events() : Map<String,String>{
        var params = mutableMapOf<String,String>()
        params["device_id"] = WeatherApp.instance.getUniqueDeviceId().toString()

        // device_id is always set; user_id is added only when the stored user has a non-empty one.
        val user = getUser()
        val userId = user?.user_id
        if (!userId.isNullOrEmpty()) {
            params["user_id"] = userId
        }

        return  params
    }

    fun getIMEI(): String? {
        var deviceId = ""
        try {
            // Uses the IMEI when it is non-empty. If it is empty or reading it throws, the
            // ANDROID_ID setting is returned, or an empty string if that read also throws.
            deviceId = PhoneUtils.getIMEI()
            return if (!TextUtils.isEmpty(deviceId)){
                deviceId
            }else{
                WeatherApp.instance.contentResolver.let {
                    Settings.System.getString(
                    it,
                    Settings.Secure.ANDROID_ID
                )
                }

            }
        }catch (e :Exception) {
            try {
                return WeatherApp.instance.contentResolver.let {
                    Settings.System.getString(
                    it,
                    Settings.Secure.ANDROID_ID
                )
                }
            }catch (e :Exception){
                return ""
            }

        }

    }

    // Property-style names the callers use for the getters above.
    val user: User?
        @JvmName("userProperty") get() = getUser()

    /**
     * JvmName gives each property getter its own JVM name so it does not clash with the
     * getUserInfo-style method of the same signature; assigning null clears the stored info
     * instead of writing JSON.
     */
    var userInfo: UserInfo?
        @JvmName("userInfoProperty") get() = getUserInfo()
        set(value) {
            if (value != null) putUserInfo(value) else cleanUserInfo()
        }

    val IMEI: String?
        @JvmName("imeiProperty") get() = getIMEI()

    val firstEntry: Boolean
        @JvmName("firstEntryProperty") get() = getFirstEntry()

    val showMessageListAd: Boolean
        @JvmName("showMessageListAdProperty") get() = getShowMessageListAd()

    val showDayAd: Boolean
        @JvmName("showDayAdProperty") get() = getShowDayAd()

    val savedWeather: String
        /**
         * A missing value reads as an empty string, so callers need no null check.
         */
        @JvmName("savedWeatherProperty") get() = getSavedWeather() ?: ""

    val savedTemp: String
        @JvmName("savedTempProperty") get() = getSavedTemp() ?: ""

    val savedCityInfo: CityInfo?
        @JvmName("savedCityProperty") get() = getSavedCityInfo()

    val autoLocationCityInfo: CityInfo?
        @JvmName("autoLocationCityProperty") get() = getAutoLocationCityInfo()

    val savedLongitudeValue: Double
        @JvmName("savedLongitudeProperty") get() = getSavedLongitudeValue()

    val savedLatitudeValue: Double
        @JvmName("savedLatitudeProperty") get() = getSavedLatitudeValue()
}
