/*
 * Subclasses FileProvider unchanged, giving the app its own provider class.
 */
package com.ralverel.weather.ui.h5

import androidx.core.content.FileProvider

class TaskFileProvider : FileProvider() {
}
