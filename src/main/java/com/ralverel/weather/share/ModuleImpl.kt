/*
 * Global holder for the share implementation; it stays null until AppShareImpl.init runs.
 */
package com.ralverel.weather.share

object ModuleImpl {
    var shareImpl: AppShare? = null
}
