/*
 * Result callbacks; Utils.openInternetDialog calls onRetry and onCancel.
 */
package com.ixsano.actress.wallpapers.interfaces

interface CallbackListener {
    fun onSuccess()
    fun onCancel()
    fun onRetry()
}
