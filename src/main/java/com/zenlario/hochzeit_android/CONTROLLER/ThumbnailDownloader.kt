/*
 * Builds a list that pairs each photo entry that is not marked deleted with a local thumbnail
 * file. Two table scans run one after the other: first the photo entries, then the deleted-photo
 * entries. Entries whose filename appears in the deleted scan are dropped. Each remaining entry's
 * thumbnail is taken from app storage if the file is already there, and downloaded into that same
 * path otherwise. The caller's completion runs once every thumbnail lookup has answered.
 */
package com.zenlario.hochzeit_android.CONTROLLER

import android.content.Context

import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderContext
import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderInterface
import com.zenlario.hochzeit_android.MODEL.AWSDeletedPhotoEntry
import com.zenlario.hochzeit_android.MODEL.AWSPhotoEntry

import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderContext
import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderInterface
import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.MTask
import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.RequestType
import de.selvavel.zenlario.hochzeit_android.FRAMEWORK.DataProvider.MPaginatedObjectDownloadOutput

import java.io.File
import java.util.ArrayList

import kotlin.Pair

class ThumbnailDownloader(var context: Context, var dataProvider: DataProviderInterface, var objectProvider: ObjectProviderInterface) {

    /**
     * Entries are appended in the order their callbacks answer, and a cached thumbnail answers at
     * once, inside the loop.
     */
    public fun getPhotoEntrysAndThumbnails(completion: (list: ArrayList<Pair<AWSPhotoEntry, File>> ) -> Unit) {
        var resultList : ArrayList<Pair<AWSPhotoEntry, File>> = ArrayList()

        this.getPhotoEntries {photoEntries ->
            var answered = 0

            // With no entries there is nothing to wait for.
            if (photoEntries.isEmpty()) completion(resultList)

            for (photoEntry in photoEntries) {
                this.getThumbnial(photoEntry) { thumbnail ->
                    // An entry whose thumbnail could not be downloaded is left out.
                    thumbnail?.let { resultList.add(Pair(photoEntry, it)) }
                    // The counter counts failed lookups too, so one failed download cannot keep
                    // completion from firing.
                    answered++

                    // all callbacks have returned
                    if(answered == photoEntries.size) {
                        completion(resultList)
                    }
                }
            }
        }

    }

    private fun getPhotoEntries(completion: (list: ArrayList<AWSPhotoEntry>) -> Unit) {
        // The deleted-entries scan starts only after the photo scan has answered, so both lists
        // are complete before filtering.
        this.loadPhotoEntries { loadPhotoResultList -> this.loadDeletedPhotoEntries { loadDeletedPhotoResultList ->
            completion(removeDeletedPhotoEntriesFromList(loadPhotoResultList, loadDeletedPhotoResultList))
        }}
    }

    private fun loadPhotoEntries(completion: (list: ArrayList<AWSPhotoEntry>) -> Unit) {
        // Scan requests read the whole table, with no key condition.
        var dataProviderContext = DataProviderContext(AWSPhotoEntry::class.java, RequestType.scan)
        var tablename: String = AWSRessources.photoTableName

        dataProvider.fetch(dataProviderContext, tablename, { mTask: MTask<MPaginatedObjectDownloadOutput> ->
            // A failed scan carries no result and counts as no entries.
            var resultList: ArrayList<AWSPhotoEntry> = (mTask.result?.items ?: ArrayList<Any>()) as ArrayList<AWSPhotoEntry>;

            completion(resultList)

        })
    }

    private fun loadDeletedPhotoEntries(completion: (list: ArrayList<AWSDeletedPhotoEntry>) -> Unit) {

        var dataProviderContext = DataProviderContext(AWSDeletedPhotoEntry::class.java, RequestType.scan)
        var tablename: String = AWSRessources.deletedPhotoTableName

        dataProvider.fetch(dataProviderContext, tablename, { mTask: MTask<MPaginatedObjectDownloadOutput> ->
            var resultList: ArrayList<AWSDeletedPhotoEntry> = (mTask.result?.items ?: ArrayList<Any>()) as ArrayList<AWSDeletedPhotoEntry>;

            completion(resultList)
        })
    }

    /**
     * With photo entries a, b and c and a deleted entry for b, the result is a and c. When there
     * are no deleted entries, the same list instance is returned unchanged.
     */
    private fun removeDeletedPhotoEntriesFromList(photoEntries: ArrayList<AWSPhotoEntry>, deletedPhotos: ArrayList<AWSDeletedPhotoEntry>): ArrayList<AWSPhotoEntry> {
        var newList : ArrayList<AWSPhotoEntry> = photoEntries

        for (deletedPhoto in deletedPhotos) {
            // Each pass rebuilds the list without one filename, so every entry sharing that
            // filename is removed, and a repeated deleted entry does nothing more.
            newList = ArrayList(newList.filter { it.filename != deletedPhoto.filename })
        }

        return newList
    }

    private fun getThumbnial(photoEntry: AWSPhotoEntry, completion: (file: File?) -> Unit) {
        var thumbnailFile = this.getFile(photoEntry.thumbnailFilename)

        // An existing file counts as a cached thumbnail; its contents are not checked.
        if (thumbnailFile.exists())  {
            completion(thumbnailFile)
        }
        else {
            this.getRemoteThumbnail(photoEntry, completion)
        }
    }

    private fun getFile(filename: String): File {
        // A filename such as thumb.jpg becomes the path "<filesDir>/thumb.jpg".
        var localUrlString = "" + context.filesDir + "/" + filename
        return File(localUrlString)
    }

    private fun getRemoteThumbnail(photoEntry: AWSPhotoEntry, completion: (file: File?) -> Unit) {
        var bucket = photoEntry.thumbnailBucketName
        var storageKey = photoEntry.thumbnailFilename

        // The download target is the same path that getThumbnial checks, so a successful download
        // serves as the cache for later calls.
        var localFile = getFile(storageKey)

        var requestObject = ObjectProviderContext(bucket, storageKey,localFile)

        // A false result gives null, and the caller then leaves the entry out.
        objectProvider.downloadObject(requestObject, {
            result ->
                completion(if (result) localFile else null)
        })
    }
}
