/*
 * Holds constants and mutable settings in one Kotlin object, so each var is a single value shared
 * by all code in the process and returns to its shown default when the process restarts. Most
 * entries are string names, many equal to their own identifier. The rest are counters, positions,
 * flags, ad unit IDs and shared lists of ImagesDataModel.Result.
 */
package com.ixsano.actress.wallpapers.constant

import com.ixsano.actress.wallpapers.new_model.ImagesDataModel

import java.util.ArrayList

object Constant {
    const val RESPONSE_FAILURE_CODE = 400

    var IS_LOAD_OPEN_APP = false
    var IS_LOAD_NATIVE_AD = false
    /**
     * Unlike the flags above it, this is a val and stays true for the whole run.
     */
    val IS_TESTING_BUILD = true
    const val IS_FIRST_TIME = "is_first_time"
    /**
     * Several key names here are var rather than const val, so an assignment anywhere changes the
     * name that every later reader uses.
     */
    var SPLASH_SCREEN_COUNT = "splash_screen_count"
    var BANNER = ""
    var INTERSTITIAL = ""
    var IMAGE_CLICK_COUNT = "IMAGE_CLICK_COUNT"
    var TYPE_OF_VIEW = "TYPE_OF_VIEW"
    var TYPE_RECENT = "TYPE_RECENT"
    var TYPE_POPULAR = "TYPE_POPULAR"
    var TYPE_FAVORITE = "TYPE_FAVORITE"
    var TYPE_CATE_WISE = "TYPE_CATE_WISE"
    var TOTAL_CLICK_COUNT = 3
    var BASE_URL = ""
    const val CATE_ID = "cate_id"
    const val WALLAPAPER = "wallapaper"
    const val CATE_NAME = "cate_name"
    const val W_ID = "W_ID"
    const val W_CATE_NAME = "W_CATE_NAME"

    /**
     * Reassigning a list var swaps it for all later readers, while code that kept the old
     * reference keeps the old list.
     */
    var arrOfWallId = ArrayList<String>()
    val ITEM_POSITION = "ItemPosition"
    val NESTED_POSITION = "NestedPosition"

    /**
     * ArrayList is not synchronized, so using these lists from more than one thread needs outside
     * coordination.
     */
    var arrOfPopular = ArrayList<ImagesDataModel.Result>()
    var arrOfRecent = ArrayList<ImagesDataModel.Result>()
    var arrOfFavorite = ArrayList<ImagesDataModel.Result>()
    var arrOfCategoryWallpaper = ArrayList<ImagesDataModel.Result>()
    const val CAT_CLASS = "CAT_CLASS"
    const val PATH = "PATH"
    const val PDF = "PDF"
    const val THUMB = "THUMB"
    const val ENABLE = "Enable"
    const val STT = "STT"
    const val TOTAL_COUNT = "TOTAL_COUNT"
    const val CATEGORY = "Category"
    const val APP = "App"
    /**
     * The identifiers differ from their strings, so anything matched against these keys sees
     * has_record, pagi_perameter and pagi_return.
     */
    const val HASH_NEXT = "has_record"
    const val INDEX_NO = "pagi_perameter"
    const val PAGE_NO = "pagi_return"
    /**
     * These shared indexes start at 0 and keep the value last assigned until the process ends.
     */
    var IMAGE_POSITION = 0
    var CATEGORY_POSITION = 0
    var FRAGMENT_POSITION = 0
    const val CAT_ID_NOTIFICATION = "CAT_ID_NOTIFICATION"
    const val CAT_NAME_NOTIFICATION = "CAT_NAME_NOTIFICATION"
    const val DOWNLOAD_IMAGE_PATH = "download_path"
    const val FIRST_TIME = "FIRST_TIME"
    const val DATABASE_NAME = "DB_HOLLYWOOD_ACTRESS_WALLPAPER"
    const val TABLE_NAME = "TABLE_FAVORITE"
    const val ID_INTEGER = "ID_INTEGER"

    const val FIRST_TIME_OPEN = "FIRST_TIME_OPEN"
    const val DATABASE_VERSION = 3

    const val NIGHT_YES = "Ui_Mode"
    var DEFAULT_NIGHT_MODE = false

    const val DEVICE_ID = "Device_Id"
    const val TOKEN_ID = "Token_Id"

    var MAIN_CLICK_COUNT = "MAIN_CLICK_COUNT"
    var SUB_CLICK_COUNT = "SUB_CLICK_COUNT"
    var NUMBER_OF_ADS_DISPLAY = "NUMBER_OF_ADS_DISPLAY"
    var NUMBER_OF_PAGINATION_COUNT = "NUMBER_OF_PAGINATION_COUNT"
    var TOTAL_MAIN_COUNT = 1
    var TOTAL_SUB_COUNT = 1
    var SecondTimeClickCount = 0

    //Ads related data
    var GOOGLE_BANNER = "GOOGLE_BANNER"
    var GOOGLE_INTERSTITIAL = "GOOGLE_INTERSTITIAL"
    var GOOGLE_REWARDED_VIDEO = "GOOGLE_REWARDED_VIDEO"
    var GOOGLE_OPEN_APP = "GOOGLE_OPEN_APP"
    var GOOGLE_NATIVE = "GOOGLE_NATIVE"
    var FB_BANNER = "FB_BANNER"
    var FB_BANNER_RECTANGLE_AD = "FB_BANNER_RECTANGLE_AD"
    var FB_INTERSTITIAL = "FB_INTERSTITIAL"
    var FB_REWARDED_VIDEO = "FB_REWARDED_VIDEO"
    var STATUS_ENABLE_DISABLE = "STATUS_ENABLE_DISABLE"
    var AD_TYPE_FB_GOOGLE = "AD_TYPE_FB_GOOGLE"

    //from notification
    const val FromNotification = "FromNotification"
    const val IsFrom = "IsFrom"
    /**
     * ENABLE and STATUS_DISABLE begin with a capital letter while these two are lower case, so an
     * exact String comparison must match that case.
     */
    var AD_FACEBOOK = "facebook"
    var AD_GOOGLE = "google"

    const val STATUS_DISABLE = "Disable"

    /**
     * These ad unit IDs are vars with these defaults, so they can be replaced at runtime; nothing
     * here does so.
     */
    var GOOGLE_BANNER_ID:String="ca-app-pub-3940256099942544/6300978111";
    var GOOGLE_INTERSTITIAL_ID:String="ca-app-pub-3940256099942544/1033173712";
    var GOOGLE_NATIVE_ID:String="ca-app-pub-3940256099942544/2247696110";
    var GOOGLE_OPEN_APP_ID:String="ca-app-pub-3940256099942544/3419835294";
}
