/*
 * Holds app settings as a plain mutable object with no logic of its own: boolean feature flags,
 * paired title and message texts, and two version strings, all readable and writable by any
 * caller.
 */
package com.zenlario.hochzeit_android.MODEL

class AppConfig {
    var startBouncerTitle: String? = null
    var startBouncerMessage: String? = null
    /**
     * Every flag starts false and every text starts null, so an object whose fields are never set
     * leaves every feature switched off.
     */
    var allowToStart: Boolean = false

    var useTimeTableDefaultInfos: Boolean = false
    var enforceMinSupportedAppVersion: Boolean = false
    var showUpdateInfo: Boolean = false
    var showUpdateAvailableInfo: Boolean = false
    var pushEnabled: Boolean = false
    var showRequestCodeButtonInIntro: Boolean = false
    var showPushInfoInIntro: Boolean = false
    var sendMusicWishEnabled: Boolean = false
    var photoDownloadEnabled: Boolean = false
    var photoUploadEnabled: Boolean = false

    var updateRequiredTitle: String? = null
    var updateRequiredMessge: String? = null
    var updateInfoTitle: String? = null
    var updateInfoMessge: String? = null
    var updateAvailableTitle: String? = null
    var updateAvailableMessage: String? = null
    var musicWishBouncerTitle: String? = null
    var musicWishBouncerMessage: String? = null
    var photoDownloadBouncerTitle: String? = null
    var photoDownloadBouncerMessage: String? = null
    var photoUploadBouncerTitle: String? = null
    var photoUploadBouncerMessage: String? = null

    /**
     * Versions are kept as raw strings; nothing here parses or compares them.
     */
    var currentAppVersion: String? = null
    var minSupportedAppVersion: String? = null
}
