/*
 * Sends user feedback and uploads files through WeatherRepository, attaching a request id and
 * secret from SPTools.signature() plus a channel and version. Both methods resolve these values
 * the same way and read them fresh on every call. Each exposes the repository's flow as LiveData.
 */
package com.ralverel.weather.ui.feedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.ralverel.weather.WeatherApp
import com.ralverel.weather.bean.Feedback
import com.ralverel.weather.bean.FileInfo
import com.ralverel.weather.data.WeatherRepository
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.network.NetResult
import com.ralverel.weather.network.UploadRequestBody
import java.io.File

public class FeedbackViewModel(private val weatherRepository: WeatherRepository, val spTools: SPTools) :
    BaseViewModel() {
    private val tag = "FeedbackModel"

    /**
     * asLiveData starts collecting the flow, and so the request, only when the returned LiveData
     * gets an active observer.
     */
    fun feedback(feedback: Feedback): LiveData<NetResult<Any>> {
        val signature = spTools.signature()
        val user = spTools.user
        // A missing user, or a null channel on it, falls back to the app's channel name; version
        // falls back the same way on the next line.
        val channel = user?.channel?: WeatherApp.instance.getChannelName()
        val version = user?.version?: WeatherApp.instance.getVersionName()
        return weatherRepository.feedback(feedback, signature.requestId, signature.secret, channel.toString(), version.toString()).asLiveData()
    }

    /**
     * listener is passed to the repository unchanged, for UploadRequestBody's callbacks during the
     * upload.
     */
    fun uploadFiles(files: List<File>, type: String, listener: UploadRequestBody.UploadListener): LiveData<NetResult<List<FileInfo>>> {
        val signature = spTools.signature()
        val user = spTools.user
        val channel = user?.channel?: WeatherApp.instance.getChannelName()
        val version = user?.version?: WeatherApp.instance.getVersionName()
        return weatherRepository.uploadFiles(files, type, listener, signature.requestId, signature.secret, channel.toString(), version.toString()).asLiveData()
    }

}
