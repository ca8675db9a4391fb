/*
 * Shows and starts the upload of the photos whose paths arrive in the launching intent. onStart
 * reads two parallel path lists, builds one progress row per photo and attaches the rows to the
 * RecyclerView. It then hands each pair to a PhotoUploader. The uploader's progress callback finds
 * the matching row by file name, swaps in a row with the new progress and notifies the adapter at
 * that position. onStart runs each time the activity becomes visible, but the list is built and
 * the uploads are started only the first time.
 */
package com.zenlario.hochzeit_android.VIEW.Activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.widget.Toast

import com.zenlario.hochzeit_android.CONTROLLER.PhotoUploader
import com.zenlario.hochzeit_android.DAGGER.App
import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderInterface
import com.zenlario.hochzeit_android.R
import com.zenlario.hochzeit_android.VIEW.Adapter.PhotoUploadCellAdapter

import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderInterface

import javax.inject.Inject

class UploadActivity : AppCompatActivity() {

	@Inject lateinit var dataProvider: DataProviderInterface
	@Inject lateinit var objectProvider: ObjectProviderInterface

	private val TAG = "UploadActivity"
	private lateinit var recyclerView: RecyclerView
	private var uploadStarted = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_upload)
		val toolbar: Toolbar = findViewById(R.id.toolbar)
		setSupportActionBar(toolbar)

		// Injection happens here in onCreate, which always runs before onStart, so dataProvider
		// and objectProvider are set before startUpload reads them.
		App.appComponent.inject(this)
	}

	//region Lifecycle

	override fun onStart() {
		super.onStart()

		// Coming back to the screen shows the running uploads instead of starting them again.
		if (uploadStarted) return
		uploadStarted = true

		// Gather intent's data
		val listOfFullImagePaths: ArrayList<String> = this.intent.getStringArrayListExtra("FullImagePaths")
		// Both extras must be present, because each result is assigned to a non-null ArrayList
		// type.
		val listOfThumbnailPaths: ArrayList<String> = this.intent.getStringArrayListExtra("ThumbnailPaths")

		// Build PhotoUploadCellAdapter dataset
		val uploadItems = buildUploadItems(listOfFullImagePaths, listOfThumbnailPaths)

		// Setup UI
		setupRecyclerView(uploadItems)

		// Start upload
		startUpload(listOfFullImagePaths, listOfThumbnailPaths, uploadItems)
	}

	//endregion


	private fun setupRecyclerView(uploadItems: ArrayList<Triple<String, String, Int>>) {
		// The field is kept because the progress callback in startUpload later reaches the adapter
		// through it.
		recyclerView = findViewById(R.id.activity_upload_recyclerview)

		// Configure
		val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
		recyclerView.setLayoutManager(layoutManager)
		recyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))

		// Set adapter
		val adapter = PhotoUploadCellAdapter(uploadItems)
		this.recyclerView.adapter = adapter
	}

	/**
	 * Row i pairs thumbnail i with full image i and starts at progress 0. An empty full-image list
	 * gives an empty range, 0..-1, and an empty result. The thumbnail list must be at least as
	 * long as the full-image list, because the size checks in startUpload run only after this.
	 */
	private fun buildUploadItems(listOfFullImagePaths: ArrayList<String>, listOfThumbnailPaths: ArrayList<String>): ArrayList<Triple<String, String, Int>> {
		var listOfUploadItems = ArrayList<Triple<String, String, Int>>()

		for (index in 0..(listOfFullImagePaths.size - 1)) {
			val thumbnailPath = listOfThumbnailPaths.get(index)
			val fullImagePath = listOfFullImagePaths.get(index)
			val triple = Triple(thumbnailPath, fullImagePath, 0)
			listOfUploadItems.add(triple)
		}

		return listOfUploadItems
	}

	/**
	 * Nothing is uploaded unless both lists are non-empty and of equal length. The callback relies
	 * on uploadItems keeping the order built by buildUploadItems, because it notifies the adapter
	 * by index.
	 */
	private fun startUpload(listOfFullImagePaths: ArrayList<String>, listOfThumbnailPaths: ArrayList<String>, uploadItems: ArrayList<Triple<String, String, Int>>) {
		// Safety.
		if (listOfThumbnailPaths.size != listOfFullImagePaths.size) {
			Log.e(TAG,"Different number of thumbnails and full images. Canceled upload.")
			return
		}

		// Safety.
		if (listOfThumbnailPaths.size <=0) {
			Log.e(TAG,"No files to upload. Canceled upload.")
			return
		}

		// Start upload
		val uploader = PhotoUploader(this, this.dataProvider, objectProvider)

		// Set callback
		uploader.postUpdateOnFullImage = { filename: String, progress: Int ->

			for (index in 0..(uploadItems.size - 1)) {
				// Extract filename of current item
				val fullImagePath = uploadItems.get(index).second
				// For "/sdcard/DCIM/a.jpg", lastIndexOf gives 12, so the substring starts at 13
				// and yields "a.jpg". A path with no "/" gives -1 + 1 = 0, so the whole path is
				// used.
				val itemsFilenameIndex = fullImagePath.lastIndexOf("/") + 1
				val itemsFilename: String = fullImagePath.substring(itemsFilenameIndex)

				// If the filenames match the correct item is found. Update it.
				if (itemsFilename == filename) {
					// Triple is immutable, so the row is replaced. Removing and re-inserting at
					// the same index keeps every other row's position. The loop does not stop at
					// the first match, so rows in different folders that share a file name all get
					// the same progress.
					val itemToUpdate = uploadItems.removeAt(index)

					val thumbnailPath = itemToUpdate.first
					val fullImagePath = itemToUpdate.second
					val newProgress = progress

					val updatedItem = Triple(thumbnailPath, fullImagePath, newProgress)

					uploadItems.add(index, updatedItem)

					// Tell the cell adapter about the change.
					recyclerView.adapter.notifyItemChanged(index)
				}
			}
		}

		// Upload each photo
		for (index in 0..(listOfThumbnailPaths.size - 1)) {
			val thumbnailPath = listOfThumbnailPaths.get(index)
			val fullImagePath = listOfFullImagePaths.get(index)
			// Each pair starts its own upload call. A failure is told to the user.
			uploader.upload(fullImagePath, thumbnailPath, { uploadSuccess: Boolean ->
				// Print the result
				print(uploadSuccess)
				if (!uploadSuccess) Toast.makeText(applicationContext, "Hochladen ist gescheitert.", Toast.LENGTH_LONG).show()
			})
		}
	}
}
