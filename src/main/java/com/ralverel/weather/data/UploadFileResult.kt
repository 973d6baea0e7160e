/*
 * Uploads a file as a multipart part through handleNetResult and returns the NetResult<FileInfo>
 * to the caller instead of emitting it to a collector.
 */
package com.ralverel.weather.data

import com.ralverel.weather.bean.FileInfo
import com.ralverel.weather.network.NetResult
import com.ralverel.weather.network.UploadRequestBody
import okhttp3.MultipartBody
import java.io.File

internal suspend fun WeatherRepository.uploadFileResult(
    file: File,
    body: UploadRequestBody,
    rid: String,
    sign: String,
    channel: String,
    version: String
): NetResult<FileInfo> = handleNetResult {
    // The part is built inside the handleNetResult block, using form field "file", the file's own
    // name as filename and body as content.
    val part = MultipartBody.Part.createFormData("file", file.name, body)
    newWeatherService.uploadFile(part, rid, sign, channel, version)
}
