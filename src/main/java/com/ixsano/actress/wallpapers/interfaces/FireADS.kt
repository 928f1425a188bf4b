/*
 * fireScreen always runs before startNextScreen, both from CommonConstantAd.goOn.
 */
package com.ixsano.actress.wallpapers.interfaces

/**
 * Runs once the ad step is over. A caller overrides the one it needs; both are called.
 */
interface FireADS {
    fun fireScreen() {}
    fun startNextScreen() {}
}
