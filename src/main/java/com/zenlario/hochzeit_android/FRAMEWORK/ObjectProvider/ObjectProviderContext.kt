/*
 * Describes one storage object by folder and file name, with an optional local file and an
 * optional progress callback.
 */
package com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider

import java.io.File

data class ObjectProviderContext(
    val folderName: String,
    val fileName: String,
    val file: File? = null,
    val progressChangedHandler: ((progressValue: String, progressPercentage: Int) -> Unit)? = null
)
