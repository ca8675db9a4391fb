/*
 * Top-level strings: a preferences file name and three key strings, declared as val so they cannot
 * be reassigned.
 */
package com.zenlario.hochzeit_android.MODEL

val prefsFilename = "com.example.hochzeit.prefs"
val photoFilenamesKey = "Wedding/SettingsActivity/photoFilenames"
val downloadEnabledKey = "Wedding/SettingsActivity/downloadEnabled"
val uploadEnabledKey = "Wedding/SettingsActivity/uploadEnabled"
