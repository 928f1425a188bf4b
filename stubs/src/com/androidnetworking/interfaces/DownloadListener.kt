/*
 * Replacement for Fast Android Networking's download listener (see AndroidNetworking.kt).
 */
package com.androidnetworking.interfaces

import com.androidnetworking.error.ANError

interface DownloadListener {
    fun onDownloadComplete()
    fun onError(anError: ANError)
}
