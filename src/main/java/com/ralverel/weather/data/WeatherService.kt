/*
 * Declares the Retrofit contract the data layer uses for weather, city, news, ad, account,
 * file-upload and reward-task requests, all sent as POST. Each method is a suspend function, so it
 * must be called from a coroutine; Retrofit sends the request and converts the response body into
 * a NetResult of the declared type. Most calls send form-encoded fields, either as named @Field
 * values or as a caller-built @FieldMap. Uploads send multipart data, and updateUser sends a
 * UserInfo object as the body. Many calls, mostly under /blade-inspire, also take MQ-RequestId,
 * MQ-Sign, MQ-Channel and MQ-Version header values that the caller must build for each request;
 * nothing here computes them. Because these suspend methods return a body type, a non-2xx status
 * is thrown as an HttpException and a network failure as an IOException, rather than arriving as a
 * NetResult, so callers must catch both.
 */
package com.ralverel.weather.data

import com.gallevel.conference.ui_common.bean.DayInfoBean
import com.ralverel.weather.bean.AdCallbackResult
import com.ralverel.weather.bean.AdShowBean
import com.ralverel.weather.bean.AwardList
import com.ralverel.weather.bean.CityInfo
import com.ralverel.weather.bean.CityListBean
import com.ralverel.weather.bean.DailySentence
import com.ralverel.weather.bean.FileInfo
import com.ralverel.weather.bean.HomeBean
import com.ralverel.weather.bean.Invite
import com.ralverel.weather.bean.ModuleConfig
import com.ralverel.weather.bean.PictureGroup
import com.ralverel.weather.bean.User
import com.ralverel.weather.bean.UserInfo
import com.ralverel.weather.bean.Warn
import com.ralverel.weather.network.NetResult
import com.ralverel.weather.ui.news.channel.ChannelBean
import com.ralverel.weather.ui.news.data.NewsBean
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Retrofit implements this interface at runtime, through create(), from the annotations alone. The
 * base URL and the converter that builds NetResult come from the Retrofit instance that creates
 * it, so every path below depends on that setup.
 */
interface WeatherService {

    /**
     * 获取当前城市信息
     */
    @FormUrlEncoded
    @POST("/s10/city/getCity")
    suspend fun getCityInfo(@Field("imeiId") deviceId: String): NetResult<CityListBean>

    /**
     * 获取城市列表
     */
    @FormUrlEncoded
    @POST("/s10/city/getMyCity")
    suspend fun getMyCity(@FieldMap body: Map<String, String>): NetResult<List<CityInfo>>

    /**
     * 获取首页天气信息
     */
    @FormUrlEncoded
    @POST("/s10/weather/get/Home")
    suspend fun getHomeData(@FieldMap body: Map<String, String>): NetResult<HomeBean>

    /**
     * 增加城市天气
     */
    @FormUrlEncoded
    @POST("/s10/city/addMyCity")
    suspend fun addCity(@FieldMap map: Map<String, String>): NetResult<String>

    /**
     * 获取每日一句
     */
    @FormUrlEncoded
    @POST("s10/weather/ds/get")
    suspend fun getDailySentence(@FieldMap map: Map<String, String>): NetResult<DailySentence>

    /**
     * Fetches the per-day forecast for the form fields in map, with no MQ headers. The result type
     * is a MutableList of DayInfoBean from the ui_common bean package, so callers may sort or trim
     * the returned list in place.
     */
    @FormUrlEncoded
    @POST("/s10/weather/get/weather/day")
    suspend fun getDayInfo(@FieldMap map: Map<String, String>): NetResult<MutableList<DayInfoBean>>

    /**
     * 获取预警信息
     */
    @FormUrlEncoded
    @POST("/s10/weather/get/Warnings/byId")
    suspend fun warnings(
        @FieldMap map: Map<String, String>,
        @Header("MQ-RequestId") requestId: String,
        @Header("MQ-Sign") sign: String,
        @Header("MQ-Channel") channel: String,
        @Header("MQ-Version") version: String
    ):
            NetResult<List<Warn>>


    /**
     * s10/city/delMyCity
     * 删除城市天气
     */
    @FormUrlEncoded
    @POST("/s10/city/delMyCity")
    suspend fun delCityFromMyList(@FieldMap map: Map<String, String>): NetResult<List<CityInfo>>


    /**
     * 获取广告主配置
     */
    @FormUrlEncoded
    @POST("/blade-inspire/gg/config")
    suspend fun getAdvertiserConfig(@FieldMap params: Map<String, String>): NetResult<Any>

    /**
     * 邀请码收益
     */
    @FormUrlEncoded
    @POST("/blade-inspire/friend/invitecode/income")
    suspend fun inviteIncome(
        @FieldMap params: Map<String, String>,
        @Header("MQ-RequestId") requestId: String,
        @Header("MQ-Sign") sign: String,
        @Header("MQ-Channel") channel: String,
        @Header("MQ-Version") version: String
    ):
            NetResult<Invite>

    /**
     * 激励任务
     */
    @FormUrlEncoded
    @POST("/blade-inspire/task/limit/do")
    suspend fun rewardTask(
        @FieldMap params: Map<String, String>,
        @Header("MQ-RequestId") requestId: String,
        @Header("MQ-Sign") sign: String,
        @Header("MQ-Channel") channel: String,
        @Header("MQ-Version") version: String
    ):
            NetResult<AwardList>

    /**
     * app启动
     */
    @FormUrlEncoded
    @POST("/blade-inspire/app/energy/start")
    suspend fun appStart(
        @FieldMap params: Map<String, String>
    ): NetResult<Any>

    /**
     * 推送启动
     */
    @FormUrlEncoded
    @POST("/blade-inspire/app/push_up")
    suspend fun pushStart(
        @FieldMap params: Map<String, String>
    ): NetResult<Any>


    /**
     * 上传文件
     */
    @Multipart
    @POST("/blade-inspire/file/upload")
    suspend fun uploadFile(
        @Part files: MultipartBody.Part, @Header("MQ-RequestId") requestId: String,
        @Header("MQ-Sign") sign: String,
        @Header("MQ-Channel") channel: String,
        @Header("MQ-Version") version: String
    ):
            NetResult<FileInfo>

    /**
     * 上传多个文件
     */
    @POST("/blade-inspire/batch/file/upload")
    suspend fun uploadFiles(
        @Body requestBody: MultipartBody,
        @Header("MQ-RequestId") requestId: String,
        @Header("MQ-Sign") sign: String,
        @Header("MQ-Channel") channel: String,
        @Header("MQ-Version") version: String
    ):
            NetResult<List<FileInfo>>

    /**
     * 获取密码登录信息
     */
    @FormUrlEncoded
    @POST("/blade-inspire/app/account/login")
    suspend fun loginWithPassword(
        @FieldMap params: Map<String, String>, @Header("MQ-RequestId") requestId: String,
        @Header("MQ-Sign") sign: String,
        @Header("MQ-Channel") channel: String,
        @Header("MQ-Version") version: String
    ):
            NetResult<User>

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("/blade-inspire/app/oauth/quick/login")
    suspend fun login(
        @FieldMap map: Map<String, String>,
        @Header("MQ-Channel") channel: String,
        @Header("MQ-Version") version: String
    ):
            NetResult<User>

    /**
     * Logs the user out. Unlike login, it carries all four MQ headers, so the caller needs a
     * request id and sign here even though login did not need them. The payload is typed Any, so
     * no response fields are mapped into a bean.
     */
    @FormUrlEncoded
    @POST("/blade-inspire/app/oauth/quick/logout")
    suspend fun logout(
        @FieldMap map: Map<String, String>,
        @Header("MQ-RequestId") requestId: String,
        @Header("MQ-Sign") sign: String,
        @Header("MQ-Channel") channel: String,
        @Header("MQ-Version") version: String
    ):
            NetResult<Any>

    /**
     * Posts the form fields in params to the client_info upload path with all four MQ headers. The
     * payload is typed Any, so callers learn only whether the call succeeded, not any typed data
     * from the response.
     */
    @FormUrlEncoded
    @POST("/blade-inspire/app/client_info/upload")
    suspend fun register(
        @FieldMap params: Map<String, String>,
        @Header("MQ-RequestId") requestId: String,
        @Header("MQ-Sign") sign: String,
        @Header("MQ-Channel") channel: String,
        @Header("MQ-Version") version: String
    ): NetResult<Any>

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("/blade-inspire/app/get/verCode")
    suspend fun getVerificationCode(
        @FieldMap params: Map<String, String>,
        @Header("MQ-RequestId") requestId: String,
        @Header("MQ-Sign") sign: String,
        @Header("MQ-Channel") channel: String,
        @Header("MQ-Version") version: String
    ): NetResult<Any>

    /**
     * 获取用户信息
     */
    @FormUrlEncoded
    @POST("/blade-inspire/app/get-detail")
    suspend fun getUser(
        @FieldMap params: Map<String, String>, @Header("MQ-RequestId") requestId: String,
        @Header("MQ-Sign") sign: String,
        @Header("MQ-Channel") channel: String,
        @Header("MQ-Version") version: String
    ):
            NetResult<UserInfo>

    /**
     *更新用户信息
     */
    @POST("/blade-inspire/app/update-info")
    suspend fun updateUser(
        @Body params: UserInfo, @Header("MQ-RequestId") requestId: String,
        @Header("MQ-Sign") sign: String,
        @Header("MQ-Channel") channel: String,
        @Header("MQ-Version") version: String
    ): NetResult<UserInfo>

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("/blade-inspire/app/modify/password")
    suspend fun modifyPassword(
        @FieldMap params: Map<String, String>,
        @Header("MQ-RequestId") requestId: String,
        @Header("MQ-Sign") sign: String,
        @Header("MQ-Channel") channel: String,
        @Header("MQ-Version") version: String
    ): NetResult<Any>

    /**
     * 意见反馈
     */
    @FormUrlEncoded
    @POST("/blade-inspire/feedback/add")
    suspend fun feedback(
        @FieldMap params: Map<String, String?>,
        @Header("MQ-RequestId") requestId: String,
        @Header("MQ-Sign") sign: String,
        @Header("MQ-Channel") channel: String,
        @Header("MQ-Version") version: String
    ): NetResult<Any>

    /**
     * 获取组合背景图
     */
    @FormUrlEncoded
    @POST("s10/background/group/list")
    suspend fun groupList(
        @FieldMap params: Map<String, String>,
        @Header("MQ-RequestId") requestId: String,
        @Header("MQ-Sign") sign: String,
        @Header("MQ-Channel") channel: String,
        @Header("MQ-Version") version: String
    ): NetResult<List<PictureGroup>>

    /**
     * 获取组合背景图下的背景图
     */
    @FormUrlEncoded
    @POST("s10/background/get_one/by_group")
    suspend fun setBackground(
        @FieldMap params: Map<String, String>,
        @Header("MQ-RequestId") requestId: String,
        @Header("MQ-Sign") sign: String,
        @Header("MQ-Channel") channel: String,
        @Header("MQ-Version") version: String
    ): NetResult<PictureGroup>

    /**
     * 使用组合背景图
     */
    @FormUrlEncoded
    @POST("s10/background/group/use")
    suspend fun useGroup(
        @FieldMap params: Map<String, String>,
        @Header("MQ-RequestId") requestId: String,
        @Header("MQ-Sign") sign: String,
        @Header("MQ-Channel") channel: String,
        @Header("MQ-Version") version: String
    ): NetResult<Any>

    /**
     * 邀请人数
     */
    @FormUrlEncoded
    @POST("/blade-inspire/friend/invite/count")
    suspend fun inviteCount(
        @FieldMap params: Map<String, String>,
        @Header("MQ-RequestId") requestId: String,
        @Header("MQ-Sign") sign: String,
        @Header("MQ-Channel") channel: String,
        @Header("MQ-Version") version: String
    ): NetResult<Invite>

    /**
     * 获取新闻列表
     */
    @FormUrlEncoded
    @POST("/s10/journalism/get")
    suspend fun getNews(
        @FieldMap map: Map<String, String>
    ): NetResult<List<NewsBean>>

    @FormUrlEncoded
    @POST("/s10/journalism/get")
    suspend fun getNews(
        @Field("page") page: Int?,
        @Field("rows") rows: Int?,
        @Field("channeType") channeType: Int?,
        @Field("city") city: String?
    ): NetResult<List<NewsBean>>


    /**
     * Fetches the module status configuration as a ModuleConfig from caller-built form fields. No
     * MQ headers are sent, so this call needs no request id or sign.
     */
    @FormUrlEncoded
    @POST("/s10/weather/app/modules_status")
    suspend fun getModulesConfig(@FieldMap params: Map<String, String>): NetResult<ModuleConfig>

    /**
     * Sends a single form field named arg and returns a list of AdShowBean. What arg holds is
     * decided entirely by the caller, and the parameter is non-null, so the field is always
     * present in the body.
     */
    @FormUrlEncoded
    @POST("/s10/ad/isShow/ad")
    suspend fun queryIfShowAd(@Field("arg") arg: String): NetResult<List<AdShowBean>>

    /**
     * Reports an ad click through the caller-built form fields in params and returns an
     * AdCallbackResult. Like the other /s10 ad call above, it sends no MQ headers.
     */
    @FormUrlEncoded
    @POST("/s10/ad/call/back")
    suspend fun adClickedCallback(@FieldMap params: Map<String, String>): NetResult<AdCallbackResult>

    /**
     * Fetches the news channel setup for the device given in the imeiId form field and returns it
     * as a single ChannelBean. It uses the same field name as getCityInfo.
     */
    @FormUrlEncoded
    @POST("/s10/myChannel/get")
    suspend fun getNewsChannel(@Field("imeiId") imeiId: String): NetResult<ChannelBean>

    /**
     * Sends imeiId and channelId as two form fields. Both are non-null Strings, so Retrofit always
     * includes both in the body. The response payload is a plain String, and its meaning is left
     * to the caller.
     */
    @FormUrlEncoded
    @POST("/s10/myChannel/edit/MyChannel")
    suspend fun editNewsChannel(@Field("imeiId") imeiId: String, @Field("channelId") channelId: String): NetResult<String>

    /**
     * Runs the read-news reward task. It takes the same four MQ headers and returns the same
     * AwardList type as rewardTask; the two differ only in path and in the fields the caller puts
     * in map.
     */
    @FormUrlEncoded
    @POST("/blade-inspire/task/readnews/do")
    suspend fun readNewsTask(
        @FieldMap map : Map<String, String>,
        @Header("MQ-RequestId") requestId: String,
        @Header("MQ-Sign") sign: String,
        @Header("MQ-Channel") channel: String,
        @Header("MQ-Version") version: String
    ):NetResult<AwardList>
}
