/*
 * Exposes the app's weather, city, news, ad, account, upload and reward endpoints as Kotlin Flows
 * of NetResult values. WeatherRepository builds two Retrofit implementations of the same
 * WeatherService interface from two network configs. Each public method takes one of three paths:
 * it wraps a helper collector or emit function in a flow builder, returns the flow of a top-level
 * function, or calls a service method inside handleNetResult and emits that result. Flows built
 * here with the flow builder send nothing until collected, and values read inside them, such as
 * CurrentUser.userId, are read at collection time.
 */
package com.ralverel.weather.data

import com.gallevel.conference.ui_common.bean.DayInfoBean
import com.ralverel.weather.bean.AdCallbackResult
import com.ralverel.weather.bean.AdShowBean
import com.ralverel.weather.bean.AwardList
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.bean.CityListBean
import com.ralverel.weather.bean.DailySentence
import com.ralverel.weather.bean.Feedback
import com.ralverel.weather.bean.FileInfo
import com.ralverel.weather.bean.HomeBean
import com.ralverel.weather.bean.Invite
import com.ralverel.weather.bean.ModuleConfig
import com.ralverel.weather.bean.PictureGroup
import com.ralverel.weather.bean.User
import com.ralverel.weather.bean.UserInfo
import com.ralverel.weather.bean.Warn
import com.ralverel.weather.network.NetResult
import com.ralverel.weather.network.NetworkConfig
import com.ralverel.weather.network.NewNetworkConfig
import com.ralverel.weather.network.UploadRequestBody
import com.ralverel.weather.ui.news.channel.ChannelBean
import com.ralverel.weather.ui.news.data.NewsBean
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import com.ralverel.weather.data.getHomeDataByLocation as homeDataByLocationFlow
import com.ralverel.weather.data.getModulesConfig as modulesConfigFlow
import com.ralverel.weather.data.getMyCityList as myCityListFlow
import com.ralverel.weather.data.getNews as newsFlow
import com.ralverel.weather.data.logout as logoutFlow
import com.ralverel.weather.data.modifyPassword as modifyPasswordFlow
import com.ralverel.weather.data.pushStart as pushStartFlow
import com.ralverel.weather.data.readNewsTask as readNewsTaskFlow
import com.ralverel.weather.data.uploadFile as uploadFileFlow
import com.ralverel.weather.data.useGroup as useGroupFlow
import com.ralverel.weather.data.warnings as warningsFlow

/**
 * The constructor parameters are not properties, so the two configs are used only to build the
 * services below and are not kept.
 */
class WeatherRepository(networkConfig: NetworkConfig, newNetwork: NewNetworkConfig) : Repository() {
    /**
     * Built from networkConfig's Retrofit and used by the inline city, ad and news-channel calls.
     * Being internal, it is also reachable from code in the same module, such as the collectors
     * that are handed this@WeatherRepository.
     */
    internal val weatherService = networkConfig.retrofit.create(WeatherService::class.java)
    /**
     * Used by the /blade-inspire/... calls (account, upload, feedback, reward, news-read, invite,
     * app start and push start); the s10 calls go through weatherService.
     */
    internal val newWeatherService = newNetwork.retrofit.create(WeatherService::class.java)

    /**
     * Gives the repository to CityListFlow and invokes it with this flow's collector, so whatever
     * it emits becomes this flow's output.
     */
    fun getCityList(): Flow<NetResult<CityListBean>> {
        return flow {
            CityListFlow(this@WeatherRepository)(this)
        }
    }

    /**
     * Same pattern as getCityList, except that the collector also receives the city.
     */
    fun getHomeData(city: CityInfo): Flow<NetResult<HomeBean>> {
        return flow {
            HomeDataCollector(this@WeatherRepository, city).invoke(this)
        }
    }

    fun getHomeDataByLocation(longitude: String, latitude: String): Flow<NetResult<HomeBean>> {
        return flow {
            // The collector takes latitude before longitude, the reverse of this method's own
            // parameter order; callers pass longitude first.
            HomeDataByLocationCollector(this@WeatherRepository, latitude, longitude).invoke(this)
        }
    }

    /**
     * Unlike the two-argument overload, this returns the top-level function's flow directly
     * instead of wrapping a collector.
     */
    fun getHomeDataByLocation(
        longitude: String,
        latitude: String,
        formattedAddress: String
    ): Flow<NetResult<HomeBean>> {
        // Latitude is passed before longitude here too, the reverse of the parameters above.
        return homeDataByLocationFlow(latitude, longitude, formattedAddress)
    }

    fun getDayWeatherInfo(cityInfo: CityInfo): Flow<NetResult<MutableList<DayInfoBean>>> {
        return flow {
            DayWeatherInfoCollector(this@WeatherRepository, cityInfo).invoke(this)
        }
    }

    /**
     * The map is built inside the builder, so imeiId takes CurrentUser.userId at collection time
     * rather than when this method is called. Exactly one result is emitted per collection.
     */
    fun adClickedCallback(triAdId: String): Flow<NetResult<AdCallbackResult>> {
        return flow {
            val map = mapOf(
                "imeiId" to CurrentUser.userId,
                "triAdId" to triAdId
            )
            val netResult = handleNetResult {
                weatherService.adClickedCallback(map)
            }
            emit(netResult)
        }
    }

    /**
     * Only the current user id is sent, and one result is emitted per collection.
     */
    fun queryIfShowAd(): Flow<NetResult<List<AdShowBean>>> {
        return flow {
            emit(handleNetResult { weatherService.queryIfShowAd(CurrentUser.userId) })
        }
    }

    /**
     * The alias is needed because an unqualified getMyCityList() here would resolve to this member
     * and call itself; the alias reaches the top-level function instead.
     */
    fun getMyCityList(): Flow<NetResult<List<CityInfo>>> {
        return myCityListFlow()
    }

    fun getNewsChannel(): Flow<NetResult<ChannelBean>> {
        return flow {
            emit(handleNetResult { weatherService.getNewsChannel(CurrentUser.userId) })
        }
    }

    /**
     * Reorders the arguments for newsFlow so that city comes first. A null city becomes an empty
     * string, while null page, rows and channeType are passed on unchanged. For example,
     * getNews(1, 20, null, null) calls newsFlow("", 1, 20, null).
     */
    fun getNews(
        page: Int?,
        rows: Int?,
        channeType: Int?,
        city: String?
    ): Flow<NetResult<List<NewsBean>>> {
        return newsFlow(city ?: "", page, rows, channeType)
    }

    fun getNews(map: Map<String, String>): Flow<NetResult<List<NewsBean>>> {
        // The map's keys ("page", "rows", "channeType", "city", ...) are sent as they are.
        return newsFlow(map)
    }

    fun feedback(
        feedback: Feedback,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<Any>> {
        return flow {
            FeedbackFlow(this@WeatherRepository, feedback, rid, sign, channel, version)(this)
        }
    }

    /**
     * Returns the top-level getModulesConfig flow through its alias, for the same self-call reason
     * as getMyCityList.
     */
    fun getModulesConfig(channelName: String): Flow<NetResult<ModuleConfig>> {
        return modulesConfigFlow(channelName)
    }

    fun getDailySentence(): Flow<NetResult<DailySentence>> {
        return flow {
            DailySentenceFlow(this@WeatherRepository)(this)
        }
    }

    /**
     * login, updateUser, rewardTask, inviteCount, inviteIncome, loginWithPassword, register and
     * setBackground hand the FlowCollector to their helpers. getUser, getVerificationCode and
     * groupList hand over the repository instead.
     */
    fun login(map: Map<String, String>, channel: String, version: String): Flow<NetResult<User>> {
        return flow {
            collectLogin(this, map, channel, version)
        }
    }

    fun getUser(
        userId: String,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<UserInfo>> {
        return flow {
            emitUser(this@WeatherRepository, userId, rid, sign, channel, version)
        }
    }

    fun updateUser(
        userInfo: UserInfo,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<UserInfo>> {
        return flow {
            emitUpdateUser(this, userInfo, rid, sign, channel, version)
        }
    }

    fun uploadFile(
        file: File,
        type: String,
        listener: UploadRequestBody.UploadListener,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<FileInfo>> {
        // The upload body reports progress to the listener; type is the file's media type.
        return uploadFileFlow(file, type, listener, rid, sign, channel, version)
    }

    /**
     * The inner call has five arguments, so overload resolution picks a different uploadFiles
     * rather than this seven-argument member.
     */
    fun uploadFiles(
        files: List<File>,
        type: String,
        listener: UploadRequestBody.UploadListener,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<List<FileInfo>>> {
        // Every file goes under the part name "files", in list order. Unlike uploadFile, this
        // body reports no progress.
        return uploadFiles(files, rid, sign, channel, version)
    }

    fun rewardTask(
        type: String,
        requestId: String,
        sign: String,
        channel: String,
        versionName: String
    ): Flow<NetResult<AwardList>> {
        return flow {
            emitRewardTask(this, type, requestId, sign, channel, versionName)
        }
    }

    fun readNewsTask(
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<AwardList>> {
        return readNewsTaskFlow(rid, sign, channel, version)
    }

    fun inviteCount(
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<Invite>> {
        return flow {
            collectInviteCount(this, rid, sign, channel, version)
        }
    }

    fun inviteIncome(
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<Invite>> {
        return flow {
            collectInviteIncome(this, rid, sign, channel, version)
        }
    }

    fun pushStart(): Flow<NetResult<Any>> {
        return pushStartFlow()
    }

    fun modifyPassword(
        password: String,
        code: String,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<Any>> {
        return modifyPasswordFlow(password, code, rid, sign, channel, version)
    }

    fun loginWithPassword(
        account: String,
        deviceId: String,
        aliDeviceToken: String,
        password: String,
        requestId: String,
        sign: String,
        channel: String,
        versionName: String
    ): Flow<NetResult<User>> {
        return flow {
            collectLoginWithPassword(
                this, account, deviceId, aliDeviceToken, password, requestId, sign, channel, versionName
            )
        }
    }

    fun logout(
        args: Map<String, String>,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<Any>> {
        // The args map (platName, deviceId, deviceToken) is sent as it is.
        return logoutFlow(args, rid, sign, channel, version)
    }

    fun getVerificationCode(
        phone: String,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<Any>> {
        return flow {
            emitVerificationCode(this@WeatherRepository, phone, rid, sign, channel, version)
        }
    }

    fun getAdvertiserConfig(): Flow<NetResult<Any>> {
        return flow {
            AdvertiserConfigFlow(this@WeatherRepository)(this)
        }
    }

    fun register(
        args: Map<String, String>,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<Any>> {
        return flow {
            // The args map (imei, platName, deviceName, deviceId, deviceToken) is sent as it is.
            emitRegister(this, args, rid, sign, channel, version)
        }
    }

    fun groupList(
        args: Map<String, String>,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<List<PictureGroup>>> {
        return flow {
            emitGroupList(this@WeatherRepository, args, rid, sign, channel, version)
        }
    }

    fun useGroup(
        args: Map<String, String>,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<Any>> {
        return useGroupFlow(args, rid, sign, channel, version)
    }

    fun setBackground(
        args: Map<String, String>,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<PictureGroup>> {
        return flow {
            // The args map (imeiId, groupId) is sent as it is.
            emitSetBackground(this, args, rid, sign, channel, version)
        }
    }

    fun warnings(
        args: Map<String, String>,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<List<Warn>>> {
        return warningsFlow(args, rid, sign, channel, version)
    }

    /**
     * cityCode goes under the key cityId, and the user id under imeiId. The id is read when the
     * flow is collected, while cityCode and districtCode are captured when this method is called.
     */
    fun addCity(cityCode: String,districtCode:String): Flow<NetResult<String>> = flow {
        val args = mapOf(
            "cityId" to cityCode,
            "districtCode" to districtCode,
            "imeiId" to CurrentUser.userId
        )
        emit(
            handleNetResult {
                weatherService.addCity(args)
            }
        )
    }

    /**
     * Goes through newWeatherService rather than weatherService and sends a fixed one-entry map.
     * No user id is included.
     */
    fun appStart(): Flow<NetResult<Any>> = flow {
        val args = mapOf("sign" to "sign")
        emit(
            handleNetResult {
                newWeatherService.appStart(args)
            }
        )
    }

    /**
     * cityCode is sent under the key id, not cityId as in addCity. The result is typed as a list
     * of CityInfo rather than a status.
     */
    fun delCityFromMyList(cityCode: String): Flow<NetResult<List<CityInfo>>> = flow {
        val args = mapOf(
            "imeiId" to CurrentUser.userId,
            "id" to cityCode
        )
        emit(handleNetResult {
            weatherService.delCityFromMyList(args)
        })
    }

    /**
     * The user id and channelId go to the service as two separate arguments rather than as a map.
     */
    fun editNewsChannel(channelId: String): Flow<NetResult<String>> = flow {
        emit(
            handleNetResult {
                weatherService.editNewsChannel(CurrentUser.userId, channelId)
            }
        )
    }

    /**
     * This overload takes a plain map and calls newWeatherService inline, whereas the
     * Feedback-bean overload hands its work to FeedbackFlow. Both return a NetResult of Any.
     */
    fun feedback(
        args: Map<String, String>, //传参
        rid: String, //请求码
        sign: String, //签名
        channel: String,
        version: String
    ): Flow<NetResult<Any>> = flow {
        emit(
            handleNetResult {
                newWeatherService.feedback(
                    args,
                    rid,
                    sign,
                    channel,
                    version
                )
            }
        )
    }
}
