/*
 * Holds one ad network account: name, app id, type, and ad entries kept in insertion order.
 */
package com.solbevex.ad.data

import java.util.LinkedHashMap

class Advertiser(
    val name: String,
    val appId: String,
    val type: AdType,
    var ads: LinkedHashMap<String, String> = LinkedHashMap()
)
