/*
 * Uploads several files in one multipart request as a cold flow, adding each under the part name
 * "files" and emitting one NetResult with a FileInfo list.
 */
package com.ralverel.weather.data

import com.ralverel.weather.bean.FileInfo
import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/***
 * 上传多个文件
 * @param files List<File>
 */
internal fun WeatherRepository.uploadFiles(
    files: List<File>,
    rid: String,
    sign: String,
    channel: String,
    version: String
): Flow<NetResult<List<FileInfo>>> = flow {
    val multipartBodyBuilder = MultipartBody.Builder()
    files.forEach {
        // Each file is sent as image/png whatever its real type.
        val requestFile: RequestBody = it.asRequestBody("image/png".toMediaTypeOrNull())
        multipartBodyBuilder.addFormDataPart(
            "files",
            it.name,
            requestFile
        )
    }
    multipartBodyBuilder.setType(MultipartBody.FORM)

    emit(handleNetResult {
        // With an empty files list the builder has no parts, so build throws inside the
        // handleNetResult block.
        val build = multipartBodyBuilder.build()
        newWeatherService.uploadFiles(build, rid, sign, channel, version = version)
    })
}
