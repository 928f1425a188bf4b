package com.ixsano.actress.wallpapers.new_model

/**
 * The API's reply to a notification click report.
 */
class NotificationClick
