/*
 * Callbacks reporting a finished download's path and Uri, or error text.
 */
package com.talneren.dingdang.util

import android.net.Uri

interface DownloadListener {
    fun onSuccess(path:String, uri:Uri)

    fun onFailure(error: String)
}
