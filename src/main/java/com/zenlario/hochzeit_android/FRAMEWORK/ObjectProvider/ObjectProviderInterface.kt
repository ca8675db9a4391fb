/*
 * Uploads, downloads and deletes storage objects described by an ObjectProviderContext, reporting
 * success or failure through a Boolean completion callback.
 */
package com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider

interface ObjectProviderInterface {

    fun uploadObject(context: ObjectProviderContext, completion: (Boolean) -> Unit)
    fun downloadObject(context: ObjectProviderContext, completion: (Boolean) -> Unit)
    fun deleteObject(context: ObjectProviderContext, completion: (Boolean) -> Unit)

}
