/*
 * Builds the requests behind the background picture screen: listing groups, setting a background
 * and switching to a group. Each method takes a fresh signature and puts the current user's id
 * under "imeiId", plus any group id, into an insertion-ordered map. It then passes empty strings
 * as the last two repository arguments and returns the repository flow as LiveData.
 */
package com.ralverel.weather.ui.picture

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import com.gallevel.conference.ui_business.ui.mvvm.BaseViewModel
import com.ralverel.weather.bean.PictureGroup
import com.ralverel.weather.data.CurrentUser
import com.ralverel.weather.data.WeatherRepository
import com.ralverel.weather.data.sp.SPTools
import com.ralverel.weather.network.NetResult

import java.util.LinkedHashMap

class PictureViewModel (val repository: WeatherRepository,val spTools: SPTools): BaseViewModel(){

    private val TAG = "PictureViewModel"


    fun groupList(): LiveData<NetResult<List<PictureGroup>>> {
        val signature = spTools.signature()
        spTools.getUser()
        // LinkedHashMap keeps keys in insertion order, so "imeiId" comes before "groupId" whenever
        // the map is iterated.
        val map = LinkedHashMap<String, String>()
        map["imeiId"] = com.ralverel.weather.data.CurrentUser.getUserId()
        return repository.groupList(map,signature.requestId, signature.secret,"","").asLiveData()
    }

    fun setBackground(groupId:String):LiveData<NetResult<PictureGroup>>{
        val signature = spTools.signature()
        spTools.getUser()
        val map = LinkedHashMap<String, String>()
        map["imeiId"] = CurrentUser.getUserId()
        map["groupId"] = groupId
        return repository.setBackground(map,signature.requestId, signature.secret,"","").asLiveData()
    }

    fun useGroup(groupId:String):LiveData<NetResult<Any>>{
        val signature = spTools.signature()
        spTools.getUser()
        val map = LinkedHashMap<String, String>()
        map["imeiId"] = CurrentUser.getUserId()
        map["groupId"] = groupId
        return repository.useGroup(map,signature.requestId, signature.secret,"","").asLiveData()
    }
}
