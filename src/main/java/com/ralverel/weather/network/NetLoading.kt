/*
 * Marks a request in progress; it carries no data, only its type matters.
 */
package com.ralverel.weather.network

class NetLoading : NetResult<Nothing>()
