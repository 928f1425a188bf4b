/*
 * Stand-in for the AdMob mediation adapter (an ad service, not rebuilt): only its class names the
 * extras of an ad request.
 */
package com.google.ads.mediation.admob

/**
 * An empty class here, unlike the real class, which is a working mediation adapter.
 */
class AdMobAdapter
