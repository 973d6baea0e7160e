package com.solbevex

/**
 * SDK settings the app passes to BaseApi.init: its app key (also used as app code) and channel.
 */
class BaseConfig(
    var appKey: String,
    var channel: String
)
