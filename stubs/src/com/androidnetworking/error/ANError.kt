/*
 * Replacement for Fast Android Networking's error (see AndroidNetworking.kt).
 */
package com.androidnetworking.error

/**
 * Holds a message only; the library's ANError also gives an error code, body and detail.
 */
class ANError(message: String) : Exception(message)
