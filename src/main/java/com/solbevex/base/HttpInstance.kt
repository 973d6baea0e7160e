/*
 * Builds Retrofit instances and caches them by base URL. All of them use one OkHttpClient with
 * 15-second timeouts. Task services use a derived client whose interceptor copies Base.authHeaders
 * into each request. Each instance puts HttpResultFactory before the Gson converter, so methods
 * declared as Call<Any> are parsed as HttpResult, with the data type named by @ResultData.
 */
package com.solbevex.base

import com.google.gson.reflect.TypeToken
import com.solbevex.progress.ProgressManager
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit services of the SDK modules: task calls (signed, Base.url), news calls (Base.url) and
 * any other base URL.
 */
object HttpInstance {

    /**
     * Keyed by the normalized URL, with a "task:" prefix for the task client, so one URL can have
     * a signed and an unsigned instance.
     */
    private val services = mutableMapOf<String, Retrofit>()

    /** Call<Any> answers are read as HttpResult (data typed by @ResultData). */
    private object HttpResultFactory : Converter.Factory() {
        override fun responseBodyConverter(
            type: Type,
            annotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<ResponseBody, *>? {
            // Returning null lets Retrofit fall through to the Gson factory for every other type.
            if (type != Any::class.java) return null
            // Without @ResultData, data is parsed as Any, which Gson fills with maps, lists,
            // strings or numbers.
            val dataType = annotations.filterIsInstance<ResultData>().firstOrNull()?.value?.java ?: Any::class.java
            val resultType = TypeToken.getParameterized(HttpResult::class.java, dataType).type
            // Skips this factory and asks the Gson factory for HttpResult<dataType>.
            return retrofit.nextResponseBodyConverter<Any>(this, resultType, annotations)
        }
    }

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    /** Task calls carry the headers Base.initAuth() prepared. */
    private val taskClient: OkHttpClient by lazy {
        client.newBuilder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
            // Headers are read at send time, so a rebuild by initAuth affects later calls without
            // a new client; header() replaces any same-named header.
            for ((name, value) in Base.authHeaders) request.header(name, value)
            chain.proceed(request.build())
        }.build()
    }

    private fun retrofit(baseUrl: String, okHttpClient: OkHttpClient): Retrofit {
        // Retrofit needs a base URL ending in "/"; e.g. host/api becomes host/api/, so both
        // spellings share one cache entry.
        val url = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        return synchronized(services) {
            services.getOrPut((if (okHttpClient === taskClient) "task:" else "") + url) {
                Retrofit.Builder()
                    .baseUrl(url)
                    .client(okHttpClient)
                    .addConverterFactory(HttpResultFactory)
                    .addConverterFactory(GsonConverterFactory.create(Base.gson))
                    .build()
            }
        }
    }

    @JvmStatic
    fun <T> service(baseUrl: String, cls: Class<T>): T? = retrofit(baseUrl, client).create(cls)

    @JvmStatic
    fun <T> taskService(cls: Class<T>): T = retrofit(Base.url, taskClient).create(cls)

    @JvmStatic
    fun <T> newsService(cls: Class<T>): T = retrofit(Base.url, client).create(cls)

    /** OkHttp client whose downloads report progress to ProgressManager's listeners. */
    @JvmStatic
    fun progressOkHttpClient(): OkHttpClient =
        ProgressManager.getInstance().with(OkHttpClient.Builder()).build()
}
