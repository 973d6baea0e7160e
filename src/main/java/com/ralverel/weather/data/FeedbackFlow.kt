/*
 * Submits user feedback: the Feedback fields become the request map, while rid, sign, channel and
 * version, fixed at construction, go as separate arguments to the newer service; each invoke emits
 * one NetResult.
 */
package com.ralverel.weather.data

import com.ralverel.weather.bean.Feedback
import com.ralverel.weather.network.NetResult
import kotlinx.coroutines.flow.FlowCollector

internal class FeedbackFlow(
    private val repository: WeatherRepository,
    private val feedback: Feedback,
    private val rid: String,
    private val sign: String,
    private val channel: String,
    private val version: String
) {
    suspend operator fun invoke(collector: FlowCollector<NetResult<Any>>) {
        // These keys are the request's field names; the values are passed on without any check, so
        // one instance resends the same feedback each time it is invoked.
        val map = mapOf(
            "contents" to feedback.contents,
            "images" to feedback.images,
            "userEmail" to feedback.userEmail,
            "userPhone" to feedback.userPhone
        )
        val result = repository.handleNetResult {
            repository.newWeatherService.feedback(map, rid, sign, channel, version)
        }
        collector.emit(result)
    }
}
