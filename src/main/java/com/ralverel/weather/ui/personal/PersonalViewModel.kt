/*
 * Sends profile updates and file uploads to the repository and returns each repository flow as
 * LiveData. Each call is tagged with a fresh request signature and with channel and version
 * values. Both methods read the signature and the stored user at call time, so a change in stored
 * state applies to the next call.
 */
package com.ralverel.weather.ui.personal

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.ralverel.weather.WeatherApp
import com.ralverel.weather.bean.FileInfo
import com.ralverel.weather.bean.UserInfo
import com.ralverel.weather.data.WeatherRepository
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.network.NetResult
import com.ralverel.weather.network.UploadRequestBody

import java.io.File

class PersonalViewModel(val repository: WeatherRepository, val spTools: SPTools): BaseViewModel() {
    private val tag = "PersonalViewModel"

    fun uploadFile(
        file: File,
        mediaType: String,
        listener: UploadRequestBody.UploadListener
    ): LiveData<NetResult<FileInfo>> {
        val signature = spTools.signature()
        val user = spTools.getUser()
        // A stored user's channel and version take priority. If no user is stored, or the field is
        // null, the app-level name is used instead, and toString() ensures the repository gets a
        // non-null string.
        val channel = user?.channel ?: WeatherApp.instance.getChannelName().toString()
        val version = user?.version ?: WeatherApp.instance.getVersionName().toString()
        return repository.uploadFile(
            file, mediaType, listener, signature.requestId, signature.secret, channel, version
        ).asLiveData()
    }

    fun updateUser(userInfo: UserInfo): LiveData<NetResult<UserInfo>> {
        val signature = spTools.signature()
        val user = spTools.getUser()
        val channel = user?.channel ?: WeatherApp.instance.getChannelName().toString()
        val version = user?.version ?: WeatherApp.instance.getVersionName().toString()
        return repository.updateUser(userInfo, signature.requestId, signature.secret, channel, version).asLiveData()
    }


}
