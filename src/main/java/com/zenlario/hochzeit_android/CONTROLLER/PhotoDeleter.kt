/*
 * Deletes one photo in a fixed chain of asynchronous steps, where each callback starts the next
 * step only on success. First a record of the deletion is saved to the deleted-photos table. Then
 * the thumbnail and the full image are removed from their object buckets, and finally both files
 * are removed from the app's files directory. The first step that fails reports false through the
 * caller's completion and no later step runs, so a remote failure leaves the local files in place.
 * Local deletion is synchronous but keeps the callback shape of the remote steps.
 */
package com.zenlario.hochzeit_android.CONTROLLER

import android.content.Context

import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderContext
import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderInterface
import com.zenlario.hochzeit_android.MODEL.AWSDeletedPhotoEntry
import com.zenlario.hochzeit_android.MODEL.AWSPhotoEntry

import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderInterface

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

class PhotoDeleter(
    var context: Context,
    var dataProvider: DataProviderInterface,
    var objectProvider: ObjectProviderInterface)
{

    /**
     * Completion receives true only after all five steps succeed: the deleted record, the two
     * remote objects and the two local files.
     */
    fun deleteImage(photo: AWSPhotoEntry, completion: (Boolean) -> Unit) {
        // delete image from aws
        deleteImageRemote(photo){ success: Boolean ->
            if (!success) {
                completion(false)
            }
            else {
                // delete image from local disk
                deleteImageLocally(photo, completion)
            }
        }
    }

    /**
     * The record is saved before any object is removed, so it stays saved even when a later S3
     * deletion reports false.
     */
    private fun deleteImageRemote(photo: AWSPhotoEntry, completion: (Boolean) -> Unit) {
        // upload entry to deletedPhotos database
        uploadDeletedPhotoEntry(photo) { success: Boolean ->
            if (!success) {
                // return false (means that the delete process failed)
                completion(false)
            }
            else {
                // delete thumbnail from S3
                deleteThumbnailRemote(photo) { success: Boolean ->
                    if (!success) {
                        // return false (means that the delete process failed)
                        completion(false)
                    }
                    else {
                        // delete full image from S3
                        deleteFullImageRemote(photo, completion)
                    }
                }
            }
        }
    }

    private fun uploadDeletedPhotoEntry(photo: AWSPhotoEntry, completion: (Boolean) -> Unit) {
        // Copies the photo's descriptive fields into a new deleted-photo entry and stamps it with
        // the deletion time; bucket names are not copied.
        val deletedAWSPhotoEntry = AWSDeletedPhotoEntry()
        deletedAWSPhotoEntry.filename = photo.filename
        deletedAWSPhotoEntry.thumbnailFilname = photo.thumbnailFilename
        deletedAWSPhotoEntry.uploadTime = photo.uploadTime
        deletedAWSPhotoEntry.uploaderName = photo.uploaderName
        deletedAWSPhotoEntry.recordingTime = photo.recordingTime
        deletedAWSPhotoEntry.deletedTime = getCurrentTimeAsString()

        val table = AWSRessources.deletedPhotoTableName

        dataProvider.save(deletedAWSPhotoEntry, table, completion)
    }

    /**
     * Uses device local time, day first and with seconds precision, so 14:07:09 on day 5 of month
     * 3 gives "05.03.<year> 14:07:09". This differs from the yyyy-MM-dd ... .SSS format
     * PhotoUploader writes into uploadTime.
     */
    private fun getCurrentTimeAsString() : String {
        val calendar = Calendar.getInstance()
        val timeZ = calendar.time
        val simpleDateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm:ss")
        return simpleDateFormat.format(timeZ)
    }

    internal fun deleteThumbnailRemote(photo: AWSPhotoEntry, completion: (Boolean) -> Unit) {
        // context
        val bucket = photo.thumbnailBucketName
        val filename = photo.thumbnailFilename
        // This local val shadows the class's Android context property inside this method; the
        // object address is the thumbnail bucket and filename stored on the entry.
        val context = ObjectProviderContext(bucket,filename)

        objectProvider.deleteObject(context, completion)
    }

    internal fun deleteFullImageRemote(photo: AWSPhotoEntry, completion: (Boolean) -> Unit) {
        // context
        val bucket = photo.bucketName
        val filename = photo.filename
        val context = ObjectProviderContext(bucket,filename)

        // The provider's result is passed straight to completion, which ends deleteImageRemote's
        // chain.
        objectProvider.deleteObject(context, completion)
    }

    private fun deleteImageLocally(photo: AWSPhotoEntry, completion: (Boolean) -> Unit) {
        // delete thumbnail
        deleteThumbnailLocally(photo) { success: Boolean ->
            if (!success) {
                // A file that is still there could not be deleted.
                completion(false)
            }
            else {
                // delete full image
                deleteFullImageLocally(photo, completion)
                }
            }
    }

    /**
     * Runs before the full image is removed; a thumbnail that was never stored still counts as
     * success.
     */
    private fun deleteThumbnailLocally(photo: AWSPhotoEntry, completion: (Boolean) -> Unit) {
        val filename = photo.thumbnailFilename
        val successful: Boolean = deleteFile(filename)
        completion(successful)
    }

    private fun deleteFullImageLocally(photo: AWSPhotoEntry, completion: (Boolean) -> Unit) {
        val filename = photo.filename
        val successful: Boolean = deleteFile(filename)
        completion(successful)
    }

    /**
     * Public overload taking a bare filename instead of an entry; it skips the thumbnail and all
     * remote steps.
     */
    fun deleteFullImageLocally(filename: String, completion: (Boolean) -> Unit) {
        val successful: Boolean = deleteFile(filename)
        completion(successful)
    }

    private fun deleteFile(filename: String) : Boolean {
        // Builds filesDir + "/" + filename. Photos are expected to sit directly in filesDir under
        // their bare filename. A file that was never stored here counts as deleted.
        val file = File("" + (context.filesDir ?: "") + "/" + filename)
        // exists() is checked only when delete() returns false, so the result is false only when
        // the file is still present after the attempt.
        return file.delete() || !file.exists()
    }

}
