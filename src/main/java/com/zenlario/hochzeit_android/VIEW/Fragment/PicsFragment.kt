/*
 * Shows a grid of downloaded photo thumbnails, filters it by uploader name, and collects new
 * photos from the camera or gallery for upload. When the page is visible, a wait dialog opens and
 * ThumbnailDownloader delivers pairs of photo entry and local thumbnail file; these fill
 * allPhotoEntries and filteredPhotoEntries, whose files are decoded into bitmaps for the grid, and
 * a tap passes the filtered entries and the tapped index to PicsDetailActivity. For upload, a
 * config check and a Wi-Fi check lead to a source dialog; camera or gallery results are saved as
 * full images plus thumbnails whose paths gather in two lists, which startUploadActivity hands to
 * UploadActivity before replacing them with empty lists. Paths are recorded as files are created,
 * so the order of calls decides which list entry belongs to which image.
 */
package com.zenlario.hochzeit_android.VIEW.Fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView

import com.zenlario.hochzeit_android.CONTROLLER.AppConfigController
import com.zenlario.hochzeit_android.CONTROLLER.BitmapHelper
import com.zenlario.hochzeit_android.CONTROLLER.ThumbnailDownloader
import com.zenlario.hochzeit_android.DAGGER.App
import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderInterface
import com.zenlario.hochzeit_android.MODEL.AWSPhotoEntry
import com.zenlario.hochzeit_android.MODEL.prefsFilename
import com.zenlario.hochzeit_android.MODEL.uploadEnabledKey
import com.zenlario.hochzeit_android.R
import com.zenlario.hochzeit_android.VIEW.Activity.PicsDetailActivity
import com.zenlario.hochzeit_android.VIEW.Activity.Settings.SettingsActivity
import com.zenlario.hochzeit_android.VIEW.Activity.UploadActivity
import com.zenlario.hochzeit_android.VIEW.Adapter.ThumbnailGridAdapter
import com.mancj.materialsearchbar.MaterialSearchBar

import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderInterface

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar

import javax.inject.Inject

import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onItemClick

/**
 * Receives the search bar's callbacks, because onViewCreated registers this fragment as its
 * listener.
 */
class PicsFragment : Fragment(), MaterialSearchBar.OnSearchActionListener {
    /**
     * Filled by the injection in onCreate and passed to ThumbnailDownloader with dataProvider;
     * neither may be used before onCreate.
     */
    @Inject lateinit var objectProvider: ObjectProviderInterface
    @Inject lateinit var dataProvider: DataProviderInterface
    /**
     * Set in onViewCreated; buildFilename reads it, so photo files can only be named after the
     * view exists.
     */
    private lateinit var sharedPrefs: SharedPreferences
    /**
     * Last value given to setUserVisibleHint; onResume downloads only when it is true.
     */
    private var fragmentWasVisible: Boolean = false
    private var waitDialog: ProgressDialog? = null
    private var searchBar: MaterialSearchBar? = null
    /**
     * Every entry from the last download. After a download, or when the search closes,
     * filteredPhotoEntries refers to this same list object, because assignment copies no list.
     */
    private var allPhotoEntries = ArrayList<Pair<AWSPhotoEntry, File>>()
    /**
     * The entries behind the grid; a grid position is used as an index into this list, so it must
     * stay in the same order as the bitmaps in the adapter.
     */
    private var filteredPhotoEntries = ArrayList<Pair<AWSPhotoEntry, File>>()
    //Photo upload:
    private val REQUEST_IMAGE_CAPTURE = 1
    /**
     * Request codes tell onActivityResult whether a result came from the camera or from the
     * gallery chooser.
     */
    private val REQUEST_IMAGE_SELECTION = 2
    /**
     * Paths of full images queued for the next upload; createPhotoFile appends to it, and
     * buildThumbnailFilepath appends to listOfThumbnailPaths, in matching order.
     */
    private var listOfFullImagePaths: ArrayList<String> = arrayListOf()
    private var listOfThumbnailPaths: ArrayList<String> = arrayListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before downloadThumbnails or the upload flow, which use the injected providers.
        App.appComponent.inject(this)
    }


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater!!.inflate(R.layout.fragment_pics, container, false)
    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        searchBar = view?.findViewById(R.id.picsSearchBar)
        searchBar?.setOnSearchActionListener(this)

        val uploadButton = view?.findViewById<Button>(R.id.sendPicsButton)
        uploadButton?.onClick { showUploadAlert(uploadButton) }

        // Throws if the view is null.
        sharedPrefs = view!!.context.getSharedPreferences(prefsFilename, Context.MODE_PRIVATE)
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // onResume reads this flag later, so a page that was hidden stays without a reload on
        // resume.
        fragmentWasVisible = isVisibleToUser

        // When the page becomes visible, the wait dialog and the download run here and again in
        // onResume if that follows. Before the view exists only onResume runs them. showWaitDialog
        // closes any earlier dialog first, so only one stays open.
        if (fragmentWasVisible && view != null){
            showWaitDialog("Lade Bilder...")
            downloadThumbnails()
        }
    }


    override fun onResume(){
        super.onResume()

        // Reloads on every resume of a visible page, including the return from the detail, upload
        // or settings screens.
        if (fragmentWasVisible){
            showWaitDialog("Lade Bilder...")
            downloadThumbnails()
        }
    }


    override fun onSearchStateChanged(enabled: Boolean) {
        // Closing the search restores the full list and rebuilds the grid from its thumbnail
        // files.
        if (!enabled){
            filteredPhotoEntries = allPhotoEntries
            setupGridView(generateThumbnailList(filteredPhotoEntries))
        }
    }


    override fun onSearchConfirmed(text: CharSequence?) {
        // A null search text leaves the current filter and grid unchanged.
        if (text == null){ return }

        filterPhotoEntries(text)
        setupGridView(generateThumbnailList(filteredPhotoEntries))
    }


    override fun onButtonClicked(buttonCode: Int) { //Not needed right now.
    }


    private fun filterPhotoEntries(searchTerm: CharSequence){
        // Keeps entries whose uploaderName contains the term, ignoring case; for example "max"
        // matches "Max Muster". A new list is built, so allPhotoEntries keeps every entry.
        val preFilteredPhotoEntries = allPhotoEntries.filter { it.first.uploaderName.contains(searchTerm, true) }

        filteredPhotoEntries = ArrayList(preFilteredPhotoEntries)
    }


    //Open camera and take a new picture or get it from gallery.
    fun showUploadAlert(view: View){

        // Upload stays blocked while the config turns it off; null bouncer texts fall back to the
        // German defaults below.
        val config = AppConfigController.instance.config

        if (!config.photoUploadEnabled){
            val configBouncerTitle = config.photoUploadBouncerTitle ?: "Hochladen deaktiviert"
            val configBouncerMessage = config.photoUploadBouncerMessage ?: "Das Hochladen neuer Fotos ist aktuell deaktiviert. Versuche es später erneut."
            showNoUploadAllowedAlert(configBouncerTitle, configBouncerMessage)

            return
        }

        // True means uploads are meant for Wi-Fi only; with no stored value the default false
        // skips the network check.
        val shouldUploadImagesWithWifi = view.context.getSharedPreferences(prefsFilename, Context.MODE_PRIVATE).getBoolean(uploadEnabledKey, false)

        // Only with that setting on and no Wi-Fi does the user get the warning; otherwise the
        // source dialog opens directly.
        if (shouldUploadImagesWithWifi && !usesWifi(view.context)){

            showUploadInMobileNetworkProhibitedAlert(view.context)

            return
        }

        showChooseSourceForUploadAlert()
    }


    /**
     * Returns true only when the Wi-Fi network info reports a connection; a phone on mobile data
     * alone gives false.
     */
    private fun usesWifi(context: Context): Boolean {
        val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        return mWifi.isConnected
    }


    /**
     * The positive button continues to the source dialog anyway, the neutral one opens the
     * settings, and the negative one only closes the dialog.
     */
    private fun showUploadInMobileNetworkProhibitedAlert(context: Context) {
        val dlg = AlertDialog.Builder(context)
        dlg.setTitle("Upload in mobilem Netz deaktiviert.")
        dlg.setMessage("Das Hochladen von Bildern ohne Wlan ist in den Einstellungen deaktiviert. Aktuell befindest du dich nicht in einem Wlan und das Hochladen verbraucht dein Datenvolumen. Möchtest du das Bild dennoch hochladen?")

        dlg.setPositiveButton("Bild ohne Wlan hochladen") { dialogInterface: DialogInterface, i: Int ->
            dialogInterface.dismiss()
            showChooseSourceForUploadAlert()
        }

        dlg.setNeutralButton("Einstellungen öffnen") { dialogInterface: DialogInterface, i: Int ->
            dialogInterface.dismiss()
            startSettingsActivity(context)
        }

        dlg.setNegativeButton("Bild nicht hochladen") { dialogInterface: DialogInterface, i: Int ->
            dialogInterface.dismiss()
        }
        val dialog : AlertDialog = dlg.create()
        dialog.show()
    }

    private fun startSettingsActivity(context: Context) {
        val settingsIntent = Intent(context, SettingsActivity::class.java)
        // Started from the fragment; the context argument is used only to build the intent.
        this.startActivity(settingsIntent)
    }


    //Take new photo, edit it and proceed to upload or cancel with it
    private fun handleCameraPhoto() {

        // Entry 0 is taken as the captured photo; this relies on the list being empty before
        // startCamera, which startUploadActivity and a cancelled capture ensure.
        if (listOfFullImagePaths.size > 0) {

            val fullImagePath = listOfFullImagePaths[0]

            //Create thumbnail file - downsampled and compressed.
            val thumbnailPath = buildThumbnailFilepath(fullImagePath)
            // The thumbnail is built from the file the camera app wrote, with the value 100; the
            // not-null assertion throws if the helper returns null.
            val thumbnail : Bitmap? = BitmapHelper().createThumbnailFromFilepath(fullImagePath, 100)
            BitmapHelper().saveBitmapToFilepath(thumbnail!!, thumbnailPath)

            // Hands both path lists to the upload screen and clears the fields for the next round.
            startUploadActivity()
        } else {
            Log.e(TAG, "No imagepaths saved after taking a photo. Cannot handle photo, if it was not saved.")
        }
    }


    private fun handleGalerySelection(data: Intent?) {
        //Receive and save selected image to list

        if (data == null) {
            Log.e(TAG, "No image received from Gallary.")
            return
        }

        // A single pick arrives in data. A multi-pick arrives in clipData, which then holds every
        // image, also one that data names.
        if (data.clipData == null) data.data?.let { processReceivedImageURI(it) } //If single picture selected
        data.clipData?.let { data.clipData?.let {
            // Images are processed in clip order, so the queued paths follow the order of the
            // user's pick.
            for (i in 0 until data.clipData!!.itemCount){
                val uri = data.clipData!!.getItemAt(i).uri
                processReceivedImageURI(uri)
            }
        }}

        // Started even if every image failed and was dropped, in which case the lists passed on
        // are empty.
        startUploadActivity()
    }


    /**
     * Each image is rescaled through scaleDownBitmap with the value 2000f and saved to a new file.
     * A thumbnail is then built from that saved file with the value 100. An IOException is
     * logged, and the paths queued for this image are dropped again.
     */
    private fun processReceivedImageURI(imageURI: Uri){
        // Sizes before this image, so a failure can cut both lists back to these lengths.
        val queuedPhotos = listOfFullImagePaths.size
        val queuedThumbnails = listOfThumbnailPaths.size
        try {
            val bitmap = MediaStore.Images.Media.getBitmap(context!!.contentResolver, imageURI)

            //Save image to file
            val filepath = createPhotoFile().path
            val scaledBitmap = BitmapHelper().scaleDownBitmap(bitmap, 2000f)
            BitmapHelper().saveBitmapToFilepath(scaledBitmap, filepath)
            // Both bitmaps are released once the scaled one is saved; the thumbnail is later read
            // back from the file.
            bitmap.recycle()
            scaledBitmap.recycle()

            //Create thumbnail file
            val thumbnailPath = buildThumbnailFilepath(filepath)
            val thumbnail : Bitmap? = BitmapHelper().createThumbnailFromFilepath(filepath, 100)
            BitmapHelper().saveBitmapToFilepath(thumbnail!!, thumbnailPath)
            thumbnail.recycle()

        } catch (e: IOException) {
            Log.e(TAG, "Exeption on receiving image: " + e)
            // Removes whatever this image added; for example, with 2 paths queued and a failure
            // after createPhotoFile, the size is 3 and subList(2, 3) is cleared back to 2. Only an
            // IOException is handled this way.
            listOfFullImagePaths.subList(queuedPhotos, listOfFullImagePaths.size).clear()
            listOfThumbnailPaths.subList(queuedThumbnails, listOfThumbnailPaths.size).clear()
        }
    }


    private fun downloadThumbnails(){
        // Throws if the fragment is not attached to a context.
        val context = getContext()!!

        ThumbnailDownloader(context, dataProvider, objectProvider).getPhotoEntrysAndThumbnails { thumbnails ->
            allPhotoEntries = thumbnails
            filteredPhotoEntries = thumbnails

            val images = generateThumbnailList(thumbnails)
            setupGridView(images)

            // Closes the dialog that setUserVisibleHint or onResume opened before starting the
            // download.
            closeWaitDialog()
        }
    }


    /**
     * Decodes each thumbnail file in list order, so bitmap i belongs to entry i of the given list.
     */
    private fun generateThumbnailList(list: ArrayList<Pair<AWSPhotoEntry, File>>) :ArrayList<Bitmap>{
        val thumbnails = arrayListOf<Bitmap>()
        list.forEach {
            val bitmap = BitmapFactory.decodeFile(it.second.path)
            thumbnails.add(bitmap)
        }
        return thumbnails
    }


    /**
     * Builds a new adapter on each call, replacing whatever the grid showed before.
     */
    private fun setupGridView(images: ArrayList<Bitmap>){
        val gridView = this.view?.findViewById<GridView>(R.id.picsGridView)
        // The download can answer after the user left the page and its view is gone.
        val context = this.view?.getContext() ?: return

        gridView?.adapter = ThumbnailGridAdapter(images, context)

        gridView?.onItemClick { adapterView, view, index, id ->
            startDetailActivity(index)
        }
    }


    private fun startDetailActivity(index: Int) {

        //Generate Intent ArrayLists
        val listOfFilenames: ArrayList<String> =  arrayListOf()
        val listOfThumbnailFilenames: ArrayList<String> =  arrayListOf()
        val listOfUloaderNames: ArrayList<String> =  arrayListOf()
        // The three lists keep the order of filteredPhotoEntries, so the passed index selects the
        // tapped photo in each of them.
        filteredPhotoEntries.forEach {
            listOfFilenames.add(it.first.filename)
            listOfThumbnailFilenames.add(it.first.thumbnailFilename)
            listOfUloaderNames.add(it.first.uploaderName)
        }

        // Bucket names come from the tapped entry only; a null falls back to a placeholder text.
        val bucketname = filteredPhotoEntries[index].first.bucketName ?: "no bucketname"
        val thumbnailBucketname = filteredPhotoEntries[index].first.thumbnailBucketName ?: "no thumbnail bucketname"

        //Start activity
        val detailActivityIntent = Intent(activity, PicsDetailActivity::class.java)
        detailActivityIntent.putExtra("listOfFilenames", listOfFilenames)
        detailActivityIntent.putExtra("listOfThumbnailFilenames", listOfThumbnailFilenames)
        detailActivityIntent.putExtra("listOfUploaderNames", listOfUloaderNames)
        detailActivityIntent.putExtra("foldername", bucketname)
        detailActivityIntent.putExtra("thumbnailFoldername", thumbnailBucketname)
        detailActivityIntent.putExtra("index", index)

        this.startActivity(detailActivityIntent)
    }


    private fun startUploadActivity() {
        val uploadActivityIntent = Intent(activity, UploadActivity::class.java)

        // The lists go into the intent, then the fields are replaced with new empty lists, so the
        // next capture or pick starts again at index 0.
        uploadActivityIntent.putExtra("FullImagePaths",listOfFullImagePaths)
        uploadActivityIntent.putExtra("ThumbnailPaths",listOfThumbnailPaths)
        listOfFullImagePaths = arrayListOf()
        listOfThumbnailPaths = arrayListOf()

        this.startActivity(uploadActivityIntent)
    }


    //Dialogs
    private fun showNoUploadAllowedAlert(title: String, message: String ){

        val alertDialog = android.app.AlertDialog.Builder(getContext())
        alertDialog.setTitle(title)
        alertDialog.setMessage(message)

        // OK only cancels the dialog; the upload is not started.
        alertDialog.setPositiveButton("OK", DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })

        alertDialog.show()
    }


    private fun showChooseSourceForUploadAlert(){
        val alertDialog = android.app.AlertDialog.Builder(getContext())
        alertDialog.setTitle("Foto Hochladen")
        alertDialog.setMessage("Möchtest du mit deiner Kamera ein neues Foto machen und dies Hochladen, oder bereits vorhandene Fotos von deinem Handy hochladen?")

        // Camera and gallery each close the dialog after starting; there is no cancel button, only
        // dismissing the dialog.
        alertDialog.setPositiveButton("Neues Foto aufnehmen") { dialogInterface: DialogInterface, i: Int ->
            startCamera()
            dialogInterface.dismiss()
        }

        alertDialog.setNeutralButton("Von Handy hochladen") { dialogInterface: DialogInterface, i: Int ->
            openGallery()
            dialogInterface.dismiss()
        }

        val dialog : android.app.AlertDialog = alertDialog.create()
        dialog.show()
    }


    private fun startCamera(){
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // With no app to take the capture nothing happens, and createPhotoFile is not reached, so
        // no path is recorded.
        if (cameraIntent.resolveActivity(this.view?.getContext()?.packageManager) != null) {

            // Records the target path in listOfFullImagePaths; handleCameraPhoto later reads it as
            // entry 0.
            val filepath = createPhotoFile()
            val photoUri = FileProvider.getUriForFile(this.view!!.getContext(), "com.example.hochzeit_android", filepath)
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)

            startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE)
        }
    }


    //Works with multi-select
    private fun openGallery(){

        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT

        // Lets the picker return several images, which then arrive in clipData.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

        startActivityForResult(Intent.createChooser(intent, "Wähle Fotos"), REQUEST_IMAGE_SELECTION)
    }


    //Handle results of camera and gallery
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK ) {
            handleCameraPhoto()
        } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            // A cancelled capture wrote no photo, so its recorded path is dropped.
            listOfFullImagePaths.clear()
        }

        // A cancelled gallery pick queues nothing, so no cleanup is needed.
        if (requestCode == REQUEST_IMAGE_SELECTION && resultCode == Activity.RESULT_OK) {
            handleGalerySelection(data)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }


    //Methods to handle saving to phone memory
    private fun createPhotoFile() : File {

        val filedir = this.view?.getContext()?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val filename = buildFilename()
        // The name gets a .jpg ending; buildThumbnailFilepath relies on it.
        val newFile = File("$filedir/$filename.jpg")

        // The path is recorded when the file is created, before any image is written to it. The
        // camera flow later treats entry 0 as the captured photo; a cancelled capture drops it.
        listOfFullImagePaths.add(newFile.path)

        return newFile
    }


    private fun buildFilename() : String{
        // A missing username falls back to "noUsername" so a name can always be built.
        var username = sharedPrefs.getString("username", "noUsername")
        username = username.replace(" ", "_")

        val timestamp = Calendar.getInstance().getTime()
        // The name is built from the username with spaces replaced by "_", a timestamp to the
        // second and the photo's place among the photos queued now, so that photos picked together
        // get names of their own. For example, the first of "Max Muster"'s photos at 14:03:09 on
        // 01.02.2020 gives "Max_Muster_01.02.2020_14_03_09_0".
        val dateFormater = SimpleDateFormat("dd.MM.yyyy_HH_mm_ss")
        val timeString = dateFormater.format(timestamp)

        // Called before createPhotoFile adds the path, so the size is the index the new photo will
        // take.
        return "$username" + '_' + "$timeString" + '_' + listOfFullImagePaths.size
    }


    /**
     * Derives the thumbnail name from the image's file name and records it; for example
     * ".../Max_Muster_01.02.2020_14_03_09_0.jpg" gives
     * "Max_Muster_01.02.2020_14_03_09_0_thumbnail.jpg" in the same pictures directory.
     */
    private fun buildThumbnailFilepath(imageFilepath: String) : String{
        val i = imageFilepath.lastIndexOf("/") + 1
        val filename = imageFilepath.substring(i)
        val thumbnailName = filename.replace(".jpg", "") + "_thumbnail"

        val filedir = this.view?.getContext()?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val thumbnailFilePath = "$filedir/$thumbnailName.jpg"
        listOfThumbnailPaths.add(thumbnailFilePath)

        return thumbnailFilePath
    }


    private fun showWaitDialog(message : String){
        // Closes any earlier dialog first, so repeated calls leave only one open.
        closeWaitDialog()

        // Throws if the view is gone, so callers check for a view or run after it is created.
        val context = getView()!!.context
        waitDialog = ProgressDialog(context)
        waitDialog!!.setTitle(message)
        waitDialog!!.show()
    }


    private fun closeWaitDialog(){
        // Any exception from dismiss is ignored; waitDialog keeps its reference afterwards.
        try{
            waitDialog?.dismiss()
        }catch (ex: Exception){

        }

    }


    private val TAG = "PicsFragment"
}
