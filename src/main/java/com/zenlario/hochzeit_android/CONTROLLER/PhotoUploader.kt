/*
 * Uploads one photo in three asynchronous stages that run strictly in order. A metadata entry
 * built from the two file paths is saved to the photo table, then the thumbnail file and then the
 * full image file are sent to their buckets. Each stage starts only from the previous stage's
 * success callback, and the first failure ends the chain with false. If the metadata was saved but
 * a file upload failed, upload runs PhotoDeleter on an entry rebuilt from the same paths before
 * reporting false. Progress of the two file uploads goes to replaceable callbacks.
 */
package com.zenlario.hochzeit_android.CONTROLLER

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderContext
import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderInterface
import com.zenlario.hochzeit_android.MODEL.AWSPhotoEntry
import com.zenlario.hochzeit_android.MODEL.prefsFilename

import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderInterface

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar

class PhotoUploader(
    var context: Context,
    var dataProvider: DataProviderInterface,
    var objectProvider: ObjectProviderInterface)
{

    private val TAG = "PhotoUploader"

    /**
     * Handed to the object provider with the thumbnail upload and read when uploadThumbnail builds
     * its context, so a replacement must be assigned before upload is called; the default only
     * logs.
     */
    var postUpdateOnThumbnail: (String, Int) -> Unit = { name: String, percentage: Int ->
        Log.i(TAG, "Progress of item " + name + " is " + percentage + "%")
    }

    /**
     * Same as the thumbnail callback, but used for the full image upload.
     */
    var postUpdateOnFullImage: (String, Int) -> Unit = { name: String, percentage: Int ->
        Log.i(TAG, "Progress of item " + name + " is " + percentage + "%")
    }

    /**
     * Opened once at construction; only the "username" key is read, falling back to "noUsername"
     * when the key is missing.
     */
    private val sharedPrefs: SharedPreferences = context.getSharedPreferences(prefsFilename, Context.MODE_PRIVATE)


    fun upload(photoFilePath: String, thumbnailFilePath: String, completion: (Boolean) -> Unit) {
        // upload metadata
        uploadMetadata(photoFilePath, thumbnailFilePath){ success ->
            handleUploadMetadataFinished(success, photoFilePath, thumbnailFilePath) { uploaded ->
                // A saved entry whose thumbnail or photo did not upload is deleted again, so that
                // the gallery doesn't show an entry without its files.
                if (success && !uploaded) PhotoDeleter(context, dataProvider, objectProvider).deleteImage(createAWSPhotoEntry(photoFilePath, thumbnailFilePath)) { completion(false) }
                else completion(uploaded)
            }
        }
    }

    /**
     * On success it logs the metadata stage and starts the thumbnail upload, forwarding upload's
     * completion so the final full-image result reaches it.
     */
    private fun handleUploadMetadataFinished(success: Boolean, photoFilePath: String, thumbnailFilePath: String, completion: (Boolean) -> Unit) {
        if(!success) {
            completion(false)
        }
        else {
            // post update about progress of metadata upload
            postUpdateOnMetadata()

            // upload thumbnail
            uploadThumbnail(thumbnailFilePath) { success: Boolean ->
                handleUploadThumbnailFinished(success, photoFilePath, completion)
            }
        }
    }

    private fun postUpdateOnMetadata() {
        Log.i(TAG, "Progress of metadata is finished.")
    }

    /**
     * A thumbnail failure means the full image is never sent.
     */
    private fun handleUploadThumbnailFinished(success: Boolean, photoFilePath: String, completion: (Boolean) -> Unit) {
        if(!success) {
            // upload() deletes the metadata entry already saved again.
            completion(false)
        }
        else {
            // upload full image
            uploadFullImage(photoFilePath, completion)
        }
    }

    private fun uploadMetadata(photoFilePath: String, thumbnailFilePath: String, completion: (Boolean) -> Unit) {
        // get AWSPhotoEntry from paths
        val awsPhotoEntry = createAWSPhotoEntry(photoFilePath, thumbnailFilePath)

        // save entry in AWS
        val table = AWSRessources.photoTableName
        // The entry exists only inside this call, so upload rebuilds one from the paths when it
        // needs cleanup.
        dataProvider.save(awsPhotoEntry, table, completion)
    }

    private fun createAWSPhotoEntry(photoFilePath: String, thumbnailFilePath: String) : AWSPhotoEntry {
        // instantiate new object
        val awsPhotoEntry : AWSPhotoEntry = AWSPhotoEntry()

        // set filename
        val indexOfLastSlash = photoFilePath.lastIndexOf("/")
        // For "/data/files/img.jpg", lastIndexOf gives 11 and substring(12) gives "img.jpg"; a
        // path without a slash gives -1 and substring(0), which is the whole string.
        awsPhotoEntry.filename = photoFilePath.substring(indexOfLastSlash + 1)

        // set bucketname
        awsPhotoEntry.bucketName = AWSRessources.photoBucketName

        // set filename of thumbnail
        val indexOfLastSlashThumbnail = thumbnailFilePath.lastIndexOf("/")
        awsPhotoEntry.thumbnailFilename = thumbnailFilePath.substring(indexOfLastSlashThumbnail + 1)

        // set bucket name of thumbnail
        awsPhotoEntry.thumbnailBucketName = AWSRessources.thumbnailBucketName

        // set uploaderName
        awsPhotoEntry.uploaderName = sharedPrefs.getString("username","noUsername")

        // set uploadTime as a string
        val calendar = Calendar.getInstance()
        val timeZ = calendar.time
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        // Millisecond precision in device local time, such as a time part of 14:07:09.042;
        // recordingTime is not set here.
        awsPhotoEntry.uploadTime = simpleDateFormat.format(timeZ)

        return awsPhotoEntry
    }

    // upload thumbnail
    private fun uploadThumbnail(thumbnailFilePath: String, completion: (Boolean) -> Unit) {
        // context
        val indexOfLastSlashThumbnail = thumbnailFilePath.lastIndexOf("/")
        val filename = thumbnailFilePath.substring(indexOfLastSlashThumbnail + 1)
        val file: File = File(thumbnailFilePath)
        val bucket: String = AWSRessources.thumbnailBucketName
        // The object key is the bare filename, while the File keeps the full path for reading;
        // this local val shadows the class's Android context.
        val context: ObjectProviderContext = ObjectProviderContext(bucket, filename, file, postUpdateOnThumbnail)

        objectProvider.uploadObject(context, completion)
    }

    // upload full image
    private fun uploadFullImage(photoFilePath: String, completion: (Boolean) -> Unit) {
        // context
        val indexOfLastSlash = photoFilePath.lastIndexOf("/")
        val filename = photoFilePath.substring(indexOfLastSlash + 1)
        val file: File = File(photoFilePath)
        val bucket: String = AWSRessources.photoBucketName
        val context: ObjectProviderContext = ObjectProviderContext(bucket, filename, file, postUpdateOnFullImage)

        // This result reaches upload's callback and decides whether cleanup runs there.
        objectProvider.uploadObject(context, completion)
    }
}
