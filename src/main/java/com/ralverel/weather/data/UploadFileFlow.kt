/*
 * Uploads one file as a cold flow: collecting it wraps the file in UploadRequestBody with the
 * listener and emits one NetResult from handleNetResult around the newWeatherService call.
 */
package com.ralverel.weather.data

import okhttp3.MultipartBody
import com.ralverel.weather.bean.FileInfo
import com.ralverel.weather.network.NetResult
import com.ralverel.weather.network.UploadRequestBody
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.io.File

/**
 * 统一上传文件
 * @param file File
 * @param type String
 */
internal fun WeatherRepository.uploadFile(
    file: File,
    type: String,
    listener: UploadRequestBody.UploadListener,
    rid: String,
    sign: String,
    channel: String,
    version: String
): Flow<NetResult<FileInfo>> = flow {
    // Built inside the flow, so each collection makes a fresh body and repeats the upload.
    val requestFile = UploadRequestBody(file, type, listener)
    emit(handleNetResult {
        newWeatherService.uploadFile(
            MultipartBody.Part.createFormData("file", file.name, requestFile),
            rid,
            sign,
            channel,
            version = version
        )
    })
}
