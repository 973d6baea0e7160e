package com.ralverel.weather.network

/**
 * The second backend (ApiConstants.newDomain, the /blade-inspire/... calls); built like
 * NetworkConfig.
 */
class NewNetworkConfig(domain: String) : NetworkConfig(domain)
