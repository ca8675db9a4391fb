/*
 * Immutable data class that pairs an Int drawable ID with name and link strings for designer,
 * license and website.
 */
package com.zenlario.hochzeit_android.MODEL

data class IconCredit(
    val drawableID: Int,
    val iconLink: String,
    val designerName: String,
    val designerLink: String,
    val licenseName: String,
    val licenseLink: String,
    val websiteName: String,
    val websiteLink: String
)
