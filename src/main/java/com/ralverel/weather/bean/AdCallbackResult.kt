/*
 * Wraps one nullable result value of any type from an ad callback.
 */
package com.ralverel.weather.bean

data class AdCallbackResult(var data: Any?)
