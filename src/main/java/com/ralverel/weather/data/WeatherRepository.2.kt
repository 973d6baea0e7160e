package com.ralverel.weather.data

import com.gallevel.conference.ui_common.bean.DayInfoBean
import com.ralverel.weather.BuildConfig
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
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Every method returns a cold Flow: nothing is sent until collection, and each collection sends
 * the request again and emits exactly one result from handleNetResult.
 */
class WeatherRepository(networkConfig: NetworkConfig, newNetwork: NewNetworkConfig) : Repository() {
    /**
     * Both services are built from the same WeatherService interface but on different Retrofit
     * instances. Which backend a call reaches depends only on which field the method uses, so
     * moving a call between them changes its target.
     */
    private val weatherService = networkConfig.retrofit.create(WeatherService::class.java)
    /**
     * Used by getModulesConfig, getAdvertiserConfig, the reward, news-read, invite and
     * picture-group calls, setBackground and warnings; all other calls go through weatherService.
     */
    private val newWeatherService = newNetwork.retrofit.create(WeatherService::class.java)

    fun getCityList(): Flow<NetResult<CityListBean?>> {
        return flow {
            emit(handleNetResult {
                // Auth values come from CommonCore here, while many methods below take rid, sign,
                // channel and version from the caller instead.
                weatherService.getCityList(CommonCore.rid, CommonCore.sign, CommonCore.channel, CommonCore.appVersionName)
            })
        }
    }

    fun getHomeData(city: CityInfo): Flow<NetResult<HomeBean?>> {
        return flow {
            emit(handleNetResult {
                // These "1", 7, 24 values also appear in both getHomeDataByLocation overloads and
                // in getDayWeatherInfo; change them together so all home requests match.
                weatherService.getHomeData(city.citycode, city.districtCode, "1", 7, 24)
            })
        }
    }

    fun getHomeDataByLocation(longitude: String, latitude: String): Flow<NetResult<HomeBean?>> {
        return flow {
            emit(handleNetResult {
                // The service receives latitude before longitude, the reverse of this method's own
                // parameter order; callers still pass longitude first, so keep both orders as they
                // are when editing either side.
                weatherService.getHomeDataByLocation(
                    latitude,
                    longitude,
                    "1",
                    7,
                    24
                )
            })
        }
    }

    fun getHomeDataByLocation(
        longitude: String,
        latitude: String,
        formattedAddress: String
    ): Flow<NetResult<HomeBean?>> {
        return flow {
            emit(handleNetResult {
                // Latitude is passed before longitude here too, the reverse of the parameters
                // above, with formattedAddress inserted before the shared "1", 7, 24 arguments.
                weatherService.getHomeDataByLocation(
                    latitude,
                    longitude,
                    formattedAddress,
                    "1",
                    7,
                    24
                )
            })
        }
    }

    fun getDayWeatherInfo(cityInfo: CityInfo): Flow<NetResult<MutableList<DayInfoBean>?>> {
        return flow {
            emit(handleNetResult {
                // Same leading arguments as getHomeData, plus "realtime" last.
                weatherService.getHoursWeatherX(
                    cityInfo.citycode,
                    cityInfo.districtCode,
                    "1",
                    7,
                    24,
                    "realtime"
                )
            })
        }
    }

    fun adClickedCallback(triAdId: String): Flow<NetResult<AdCallbackResult>> {
        return flow {
            // The current user id goes under the key "imeiId", next to the ad id under "triAdId".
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

    fun queryIfShowAd(): Flow<NetResult<MutableList<AdShowBean>>> {
        return flow {
            emit(handleNetResult { weatherService.queryIfShowAd(CurrentUser.userId) })
        }
    }

    fun addCity(cityCode: String, districtCode: String): Flow<NetResult<String>> {
        return flow {
            emit(handleNetResult {
                // City calls pass CurrentUser's id, token and systemVersion along with
                // CommonCore.channel, read at collection time, so a user change before collecting
                // is picked up.
                weatherService.addCity(
                    CurrentUser.userId,
                    CurrentUser.token,
                    cityCode,
                    districtCode,
                    CommonCore.channel,
                    CurrentUser.systemVersion
                )
            })
        }
    }

    fun getMyCityList(): Flow<NetResult<MutableList<CityInfo>>> {
        return flow {
            emit(handleNetResult {
                weatherService.getMyCityList(
                    CurrentUser.userId,
                    CurrentUser.token,
                    CommonCore.channel,
                    CurrentUser.systemVersion
                )
            })
        }
    }

    fun delCityFromMyList(cityCode: String): Flow<NetResult<MutableList<CityInfo>>> {
        return flow {
            emit(handleNetResult {
                // The response is a list of cities rather than a status, so callers can refresh
                // their list from this result.
                weatherService.delCityFromMyList(
                    CurrentUser.userId,
                    CurrentUser.token,
                    cityCode,
                    CommonCore.channel,
                    CurrentUser.systemVersion
                )
            })
        }
    }

    fun getNewsChannel(): Flow<NetResult<ChannelBean?>> {
        return flow {
            emit(handleNetResult { weatherService.getNewsChannel(CurrentUser.userId) })
        }
    }

    fun editNewsChannel(channelId: String?): Flow<NetResult<String?>> {
        return flow {
            emit(handleNetResult {
                weatherService.editNewsChannel(CurrentUser.userId, channelId)
            })
        }
    }

    fun getNews(
        page: Int?,
        rows: Int?,
        channeType: Int?,
        city: String?
    ): Flow<NetResult<MutableList<NewsBean>>> {
        return flow {
            emit(handleNetResult {
                weatherService.getNews(
                    page,
                    rows,
                    channeType,
                    city,
                    CommonCore.rid,
                    CommonCore.sign,
                    CommonCore.channel,
                    CommonCore.appVersionName
                )
            })
        }
    }

    fun getNews(map: Map<String, String>): Flow<NetResult<MutableList<NewsBean>>> {
        return flow {
            emit(handleNetResult {
                // Keys are "p", "rows", "c" and "city". A missing key sends null, but a
                // non-numeric value makes toInt() throw NumberFormatException inside the
                // handleNetResult block rather than sending anything.
                weatherService.getNews(
                    map["p"]?.toInt(),
                    map["rows"]?.toInt(),
                    map["c"]?.toInt(),
                    map["city"],
                    CommonCore.rid,
                    CommonCore.sign,
                    CommonCore.channel,
                    CommonCore.appVersionName
                )
            })
        }
    }

    fun feedback(
        feedback: Feedback,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<Any?>> {
        return flow {
            emit(handleNetResult {
                weatherService.feedback(
                    feedback.userid,
                    feedback.token,
                    feedback.type,
                    feedback.email,
                    feedback.emailpassword,
                    feedback.remark,
                    rid,
                    sign,
                    channel,
                    version
                )
            })
        }
    }

    fun getModulesConfig(channelName: String): Flow<NetResult<ModuleConfig>> {
        return flow {
            emit(handleNetResult { newWeatherService.getModulesConfig(channelName) })
        }
    }

    fun getDailySentence(): Flow<NetResult<DailySentence?>> {
        return flow {
            emit(handleNetResult {
                // The build's VERSION_NAME and CommonCore.appVersionName are both sent. The
                // timestamp is taken when the flow is collected, not when this method is called,
                // so a stored flow still sends a fresh time.
                weatherService.getDailySentence(
                    BuildConfig.VERSION_NAME,
                    CurrentUser.userId,
                    System.currentTimeMillis().toString(),
                    CurrentUser.token,
                    CommonCore.channel,
                    CommonCore.appVersionName
                )
            })
        }
    }

    fun login(map: Map<String, String>, channel: String, version: String): Flow<NetResult<User?>> {
        return flow {
            emit(handleNetResult {
                // The map's "channel" entry and the channel parameter are separate arguments, so
                // both reach the service. Missing map keys are sent as null, and the third
                // argument is always 0.
                weatherService.xLogin(
                    map["openid"],
                    map["accesstoken"],
                    0,
                    map["channel"],
                    map["token"],
                    channel,
                    version
                )
            })
        }
    }

    fun getUser(
        userId: String,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<UserInfo?>> {
        return flow {
            emit(handleNetResult {
                weatherService.getUser(userId, rid, sign, channel, version)
            })
        }
    }

    fun updateUser(
        userInfo: UserInfo,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<UserInfo?>> {
        return flow {
            emit(handleNetResult {
                weatherService.updateUser(
                    userInfo.id,
                    userInfo.name,
                    userInfo.imgurl,
                    userInfo.lunar,
                    userInfo.birth,
                    rid,
                    sign,
                    channel,
                    version
                )
            })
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
    ): Flow<NetResult<FileInfo?>> {
        return flow {
            emit(handleNetResult {
                // The body is built on each collection, so a file changed between collections is
                // read again.
                val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("type", type)
                    // the upload body reports progress to the listener
                    .addFormDataPart("file", file.name, UploadRequestBody(file, listener))
                    .build()
                weatherService.uploadFile(rid, sign, channel, version, body)
            })
        }
    }

    fun uploadFiles(
        files: List<File>,
        type: String,
        listener: UploadRequestBody.UploadListener,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<MutableList<FileInfo>?>> {
        return flow {
            emit(handleNetResult {
                // Building runs inside handleNetResult, so OkHttp's IllegalStateException from
                // build() on an empty files list is raised there.
                val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                for (file: File in files) {
                    // Every file goes under the same part name "file", in list order. Unlike
                    // uploadFile, this body reports no progress.
                    body.addFormDataPart("file", file.name, file.asRequestBody())
                }
                weatherService.uploadFiles(rid, sign, channel, version, body.build())
            })
        }
    }

    fun rewardTask(
        type: String,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<AwardList?>> {
        return flow {
            emit(handleNetResult {
                // The type is passed last to the service, after the four auth arguments, though it
                // comes first in this method.
                newWeatherService.rewardTask(rid, sign, channel, version, type)
            })
        }
    }

    fun readNewsTask(
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<AwardList?>> {
        return flow {
            emit(handleNetResult {
                newWeatherService.readNewsTask(
                    rid,
                    sign,
                    channel,
                    version
                )
            })
        }
    }

    fun inviteCount(
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<Invite?>> {
        return flow {
            emit(handleNetResult {
                newWeatherService.inviteCount(
                    rid,
                    sign,
                    channel,
                    version
                )
            })
        }
    }

    fun inviteIncome(
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<Invite?>> {
        return flow {
            emit(handleNetResult {
                newWeatherService.inviteIncome(
                    rid,
                    sign,
                    channel,
                    version
                )
            })
        }
    }

    fun appStart(): Flow<NetResult<Any?>> {
        return flow {
            emit(handleNetResult {
                weatherService.appStart(
                    CommonCore.rid,
                    CommonCore.sign,
                    CommonCore.channel,
                    CommonCore.appVersionName
                )
            })
        }
    }

    fun pushStart(): Flow<NetResult<Any?>> {
        return flow {
            emit(handleNetResult {
                weatherService.pushStart(
                    CommonCore.rid,
                    CommonCore.sign,
                    CommonCore.channel,
                    CommonCore.appVersionName
                )
            })
        }
    }

    fun modifyPassword(
        password: String,
        code: String,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<Any?>> {
        return flow {
            emit(handleNetResult {
                weatherService.modifyPassword(password, code, rid, sign, channel, version)
            })
        }
    }

    fun loginWithPassword(
        account: String,
        deviceId: String,
        deviceToken: String,
        password: String,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<User?>> {
        return flow {
            emit(handleNetResult {
                weatherService.loginWithPassword(
                    account, deviceId, deviceToken, password, rid, sign, channel, version
                )
            })
        }
    }

    fun logout(
        args: Map<String, String>,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<Any?>> {
        return flow {
            emit(handleNetResult {
                // Keys "userid", "id" and "token" are read from args; any missing key is sent as
                // null instead of failing here.
                weatherService.logout(
                    args["userid"],
                    args["id"],
                    args["token"],
                    rid,
                    sign,
                    channel,
                    version
                )
            })
        }
    }

    fun getVerificationCode(
        phone: String,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<Any?>> {
        return flow {
            emit(handleNetResult {
                weatherService.getVerificationCode(
                    phone, rid, sign, channel, version
                )
            })
        }
    }

    fun getAdvertiserConfig(): Flow<NetResult<Any?>> {
        return flow {
            emit(handleNetResult {
                newWeatherService.getAdvertiserConfig(
                    CurrentUser.userId,
                    CurrentUser.token,
                    CurrentUser.systemVersion
                )
            })
        }
    }

    fun register(
        args: Map<String, String>,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<Any?>> {
        return flow {
            emit(handleNetResult {
                // Each field is looked up by key and an absent one is sent as null, so one map
                // serves both the phone and the openid registration paths.
                weatherService.register(
                    args["mobile"],
                    args["invitecode"],
                    args["accesstoken"],
                    args["token"],
                    args["nickname"],
                    args["openid"],
                    args["password"],
                    args["imgurl"],
                    args["code"],
                    rid, sign, channel, version
                )
            })
        }
    }

    fun groupList(
        args: Map<String, String>,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<MutableList<PictureGroup>>> {
        return flow {
            emit(handleNetResult {
                // Page and rows stay strings from the map and are passed without numeric
                // conversion, unlike getNews(map).
                newWeatherService.groupList(
                    args["userid"],
                    args["token"],
                    args["page"],
                    args["rows"],
                    rid,
                    sign,
                    channel,
                    version
                )
            })
        }
    }

    fun useGroup(
        args: Map<String, String>,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<Any>> {
        return flow {
            emit(handleNetResult {
                newWeatherService.useGroup(
                    args["userid"], args["token"], args["id"], rid, sign, channel, version
                )
            })
        }
    }

    fun setBackground(
        args: Map<String, String>,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<PictureGroup>> {
        return flow {
            emit(handleNetResult {
                // Keys are case-sensitive: "cityID" and "districtID" here, while warnings reads
                // "cityId".
                newWeatherService.setBackground(
                    args["type"],
                    args["cityID"],
                    args["districtID"],
                    rid,
                    sign,
                    channel,
                    version
                )
            })
        }
    }

    fun warnings(
        args: Map<String, String>,
        rid: String,
        sign: String,
        channel: String,
        version: String
    ): Flow<NetResult<MutableList<Warn>>> {
        return flow {
            emit(handleNetResult {
                newWeatherService.warnings(
                    args["cityId"],
                    args["type"],
                    rid,
                    sign,
                    channel,
                    version
                )
            })
        }
    }
}
