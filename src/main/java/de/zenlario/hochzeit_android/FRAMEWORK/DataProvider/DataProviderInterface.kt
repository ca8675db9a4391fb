/*
 * Declares fetch and save operations that report through completion callbacks: fetch delivers an
 * MTask, save a Boolean. Overloads with tableNameOverride take an explicit table name.
 */
package de.zenlario.hochzeit_android.FRAMEWORK.DataProvider

import de.selvavel.zenlario.hochzeit_android.FRAMEWORK.DataProvider.MPaginatedObjectDownloadOutput

interface DataProviderInterface {
    fun fetch(withContext: DataProviderContext, tableNameOverride: String, completion: (MTask<MPaginatedObjectDownloadOutput>) -> Unit)
    fun fetch(withContext: DataProviderContext, completion: (MTask<MPaginatedObjectDownloadOutput>) -> Unit)
    fun save(obj: Any, tableNameOverride: String, completion: (Boolean) -> Unit)
    fun save(obj: Any, completion: (Boolean) -> Unit)
}
