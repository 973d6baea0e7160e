/*
 * Immutable pair of a request id string and a secret string.
 */
package com.ralverel.weather.bean

class Signature(
    val requestId: String,
    val secret: String
)
