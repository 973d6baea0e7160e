/*
 * The server base URL is the weather.server property, else chosen by Base.debug.
 */
package com.solbevex.xb.api

import com.solbevex.base.Base

object XbApi {

    var url = System.getProperty("weather.server") ?: if (Base.debug) "http://203.0.113.10:8088" else "https://api.example"
}
