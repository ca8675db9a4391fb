/*
 * Shows one photo at a time in a zoomable PhotoView, stepping through parallel lists of filenames,
 * thumbnail filenames and uploader names that the launching Intent supplies along with folder
 * names and a start index. setPhotoBitmap loads a photo from the app's files directory when it is
 * already there, and otherwise asks objectProvider to download it after checking a stored
 * preference and the Wi-Fi state. Every photo shown is recorded in a string set in shared
 * preferences. An options dialog offers saving the displayed image to the system gallery after a
 * storage permission check, and deleting the photo through PhotoDeleter, which is allowed only
 * when the stored username matches the uploader. currentEntryIndex is the shared cursor that
 * navigation, download, save and delete all read.
 */
package com.zenlario.hochzeit_android.VIEW.Activity

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.zenlario.hochzeit_android.R
import com.zenlario.hochzeit_android.CONTROLLER.BitmapHelper
import com.zenlario.hochzeit_android.CONTROLLER.PhotoDeleter
import com.zenlario.hochzeit_android.DAGGER.App
import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderContext
import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderInterface
import com.zenlario.hochzeit_android.MODEL.AWSPhotoEntry
import com.zenlario.hochzeit_android.MODEL.downloadEnabledKey
import com.zenlario.hochzeit_android.MODEL.photoFilenamesKey
import com.zenlario.hochzeit_android.MODEL.prefsFilename
import com.zenlario.hochzeit_android.VIEW.Activity.Settings.SettingsActivity
import com.github.chrisbanes.photoview.PhotoView
import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderInterface
import java.io.File
import javax.inject.Inject

class PicsDetailActivity : AppCompatActivity() {

    private lateinit var photoView : PhotoView

    /**
     * The three lists are parallel: position i in each describes the same photo, and
     * currentEntryIndex selects that position.
     */
    private var photoEntryFilenames : ArrayList<String> = ArrayList()
    private var photoEntryThumbnailFilenames : ArrayList<String> = ArrayList()
    private var photoEntryUploader : ArrayList<String> = ArrayList()
    private var photoEntryFoldername : String = ""
    private var photoEntryThumbnailFoldername : String = ""

    /**
     * Overwritten from the "index" extra in getPassedData before any photo is shown.
     */
    private var currentEntryIndex: Int = 0

    /**
     * userDialog keeps the most recently created alert; waitDialog is the single progress dialog
     * opened by showWaitDialog.
     */
    private var userDialog : AlertDialog? = null
    private var waitDialog : ProgressDialog? = null

    private val TAG = "PicsDetailActivity"
    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult.
     */
    private val PERMISSION = 1

    /**
     * Filled by App.appComponent.inject in onCreate, so neither provider may be read before that
     * call.
     */
    @Inject lateinit var objectProvider: ObjectProviderInterface
    @Inject lateinit var dataProvider: DataProviderInterface




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        App.appComponent.inject(this)
        setContentView(R.layout.activity_pics_detail)

        setSupportActionBar(findViewById(R.id.toolbar) as Toolbar)



        // getPassedData must run before setupPhotoView, because the first displayed photo is
        // picked by the passed index.
        getPassedData()

        setupPhotoView()
    }



    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_picsdetail_action, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // A null item cannot be matched against any menu id, so it is reported as not consumed.
        if (item == null) return false

        when (item.itemId) {

            // action_more opens the dialog that offers saving and deleting the current photo.
            R.id.action_more -> {
                showMoreDialog()

                return true
            }

            R.id.action_settings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }

    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first result is inspected, since only WRITE_EXTERNAL_STORAGE is requested under
        // this code; a denial leaves the image unsaved without any message.
        if ((requestCode == PERMISSION) && (grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            saveImageToGallery()
        }
    }





    /**
     * Reads the lists, folder names and start index from the launching Intent's extras by fixed
     * keys; a missing "index" yields getInt's default of 0.
     */
    private fun getPassedData() {
        photoEntryFilenames         = intent.extras.getStringArrayList("listOfFilenames")
        photoEntryThumbnailFilenames= intent.extras.getStringArrayList("listOfThumbnailFilenames")
        photoEntryUploader          = intent.extras.getStringArrayList("listOfUploaderNames")
        photoEntryFoldername        = intent.extras.getString("foldername")
        photoEntryThumbnailFoldername= intent.extras.getString("thumbnailFoldername")

        currentEntryIndex           = intent.extras.getInt("index")
    }






    private fun setupPhotoView() {
        photoView = findViewById(R.id.pics_detail_imageView) as PhotoView

        setPhotoBitmap(currentEntryIndex)
    }




    /**
     * Takes a View so it can serve as a click handler; at index 0 it does nothing, so the first
     * photo is a hard stop.
     */
    fun previousPic(view:View) {
        if (currentEntryIndex <= 0) return

        currentEntryIndex--
        setPhotoBitmap(currentEntryIndex)
    }




    /**
     * With five filenames the last valid index is 4, so a tap at 4 returns early and there is no
     * wrap-around.
     */
    fun nextPic(view:View) {
        if (currentEntryIndex >= photoEntryFilenames.size - 1) return

        currentEntryIndex++
        setPhotoBitmap(currentEntryIndex)
    }








    /**
     * Validates currentEntryIndex against both the filename and uploader lists, which must also be
     * equal in length. Example: three filenames and three uploaders accept indexes 0 to 2 and
     * reject 3 or -1.
     */
    private fun isPassedDataCorrect() : Boolean {
        return  ( photoEntryFilenames.size > currentEntryIndex       ) &&
                ( photoEntryUploader.size  > currentEntryIndex       ) &&
                ( photoEntryFilenames.size == photoEntryUploader.size) &&
                ( currentEntryIndex        >= 0                      )
    }



    /**
     * The check looks at currentEntryIndex, which every caller passes in as index. A local file is
     * shown directly and recorded; a missing one leads either to the no-Wi-Fi alert or straight to
     * a download.
     */
    private fun setPhotoBitmap(index: Int) {
        if (!isPassedDataCorrect()) {
            Log.e( TAG,"Error on getting filename." )
            return
        }

        val filename : String = photoEntryFilenames [index]
        val file     : File   = getFile             (filename)
        if ( file.exists() ) {

            setPhotoViewFromFile          (file)
            addPhotoToListOfDownloadedPhotos( filename)

        } else {
            val prefs           = getSharedPreferences ( prefsFilename, Context.MODE_PRIVATE)
            val downloadEnabled = prefs.getBoolean     ( downloadEnabledKey, false)

            // The alert appears only when the flag stored under downloadEnabledKey is true and
            // Wi-Fi is not connected; in every other case the download starts at once.
            if ((downloadEnabled) && (!usesWifi())) {

                showNoDownloadAllowedAlert()

            } else {

                downloadImage()

            }
        }
    }





    /**
     * Photos live by filename directly under the app's internal files directory, e.g. "a.jpg"
     * becomes filesDir + "/a.jpg"; the returned File may not exist yet.
     */
    private fun getFile(filename: String): File {
        val path = "${filesDir ?: ""}/${filename}"
        val file = File(path)
        return file
    }





    /**
     * The decoded bitmap passes through BitmapHelper's scaleDownBitmap with 2000 before reaching
     * the view, and what the view shows is what saveImageToGallery later captures.
     */
    private fun setPhotoViewFromFile(file: File) {
        val bitmap       = BitmapHelper().getBitmapFromFile  ( file )
        val scaledBitmap = BitmapHelper().scaleDownBitmap ( bitmap, 2000.0f)
        photoView.setImageBitmap    (scaledBitmap)
    }



    /**
     * Requiere permission Manifest.permission.ACCESS_NETWORK_STATE
     */
    private fun usesWifi(): Boolean {
        // Reports only whether the Wi-Fi network entry is connected; any other transport counts as
        // not Wi-Fi.
        val connectivityManager : ConnectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mWifi               : NetworkInfo         = connectivityManager.
                getNetworkInfo(ConnectivityManager.TYPE_WIFI)

        return mWifi.isConnected
    }




    private fun showNoDownloadAllowedAlert() {
        val alert = AlertDialog.Builder(this)

        alert.setTitle( "Download in mobilem Netz deaktiviert." )
        alert.setMessage( "Das Herunterladen von Bildern ohne Wlan ist in den Einstellungen deaktiviert. " +
                "Aktuell befindest du dich nicht in einem Wlan und das Herunterladen verbraucht dein Datenvolumen. " +
                "Möchtest du das Bild dennoch herunterladen?" )

        // Each button dismisses the alert first; declining calls onBackPressed, leaving this
        // screen without loading the photo.
        alert.setPositiveButton( "Bild ohne Wlan runterladen"  ) { dialog, _ -> dialog.dismiss(); downloadImage() }
        alert.setNeutralButton ( "Einstellungen öffnen"        ) { dialog, _ -> dialog.dismiss(); startSettingsActivity() }
        alert.setNegativeButton( "Bild nicht herunterladen"    ) { dialog, _ -> dialog.dismiss(); onBackPressed() }

        userDialog = alert.create()
        userDialog?.show()
    }





    private fun startSettingsActivity() {
        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent)
    }





    /**
     * Downloads the photo at currentEntryIndex into the same path getFile gives, so a later visit
     * finds it locally. The wait dialog closes in both outcomes, and a failure offers a retry that
     * calls this method again.
     */
    private fun downloadImage() {
        showWaitDialog("Lade Foto...")

        val filename        = photoEntryFilenames[currentEntryIndex]
        val targetedFile    = getFile(filename)
        val objectContext   = ObjectProviderContext(photoEntryFoldername, filename, targetedFile)

        // The callback receives true on success; only then is the target file read and the name
        // recorded.
        objectProvider.downloadObject(objectContext) {
            if ( it ) {
                setPhotoViewFromFile(targetedFile)
                addPhotoToListOfDownloadedPhotos( filename)
                closeWaitDialog()
            } else {
                showDownloadAgainDialoge()
                closeWaitDialog()
            }
        }
    }





    /**
     * Reads the stored set, adds the name if it is absent and writes the set back; an already
     * recorded name causes no write.
     */
    private fun addPhotoToListOfDownloadedPhotos ( filename: String ) {
        val listOfFilenames = getListOfFilenames()

        if (listOfFilenames.contains(filename)) {
            return
        } else {
            listOfFilenames.add(filename)
            saveListOfFilenames(listOfFilenames)
        }
    }





    /**
     * Stored as a string set, so order is not kept and duplicates cannot exist; with nothing
     * stored, the list starts empty.
     */
    private fun getListOfFilenames(): MutableList<String> {
        val prefs        = getSharedPreferences( prefsFilename, Context.MODE_PRIVATE)
        val listOfFilenames = prefs.getStringSet   ( photoFilenamesKey, emptySet()).toMutableList()

        return listOfFilenames
    }





    /**
     * Converted back to a set for putStringSet; apply() writes to disk asynchronously while the
     * in-memory preferences update at once.
     */
    private fun saveListOfFilenames( list : MutableList<String> ) {
        // Store list of downloaded photofilenames
        val prefs = getSharedPreferences( prefsFilename, Context.MODE_PRIVATE)
        val editor = prefs.edit()

        val listOfFilenames = list.toSet()
        editor.putStringSet(photoFilenamesKey, listOfFilenames)

        editor.apply()
    }





    /**
     * If the permission is missing, saving waits until onRequestPermissionsResult reports it
     * granted; otherwise it runs immediately.
     */
    private fun checkPermissionToSaveImage() {
        // Check permission
        if ( ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSION)

        } else {

            saveImageToGallery()

        }
    }





    /**
     * Saves the current rendering of photoView rather than the file on disk, titled with the
     * filename and described with the uploader name.
     */
    private fun saveImageToGallery() {
        if (!isPassedDataCorrect()) {
            Log.e( TAG,"Error on getting filename and uploadername." )
            return
        }

        val filename     = photoEntryFilenames   [ currentEntryIndex ]
        val uploaderName = photoEntryUploader    [ currentEntryIndex ]

        // Enabling the drawing cache lets drawingCache return a bitmap of what the view currently
        // draws.
        photoView.isDrawingCacheEnabled = true
        val bitmap = photoView. drawingCache

        val insertedURL = MediaStore.Images.Media.insertImage ( contentResolver, bitmap, filename, uploaderName)

        // insertImage returns null when the gallery insert fails, which leads to a retry dialog.
        if (insertedURL == null) {
            showRepeateSaveToGalleryDialoge("Fehlgeschlagen", "Leider ist beim Speichern des Bildes ein Fehler aufgetreten. Versuche es noch einmal." )
        } else {
            showDefaultDialogMessage("Bild gespeichert", "")
        }
    }





    /**
     * Deletion proceeds only when the stored "username" preference equals the uploader at
     * currentEntryIndex; otherwise the user is told who uploaded the photo.
     */
    private fun deleteCurrentImage() {
        val prefs             = getSharedPreferences ( prefsFilename, Context.MODE_PRIVATE)
        val currentUsername = prefs.getString("username", "")
        val uploaderName      = photoEntryUploader[currentEntryIndex]

        if (currentUsername != uploaderName) {
            showDeleteNotAllowedDialog(currentUsername, uploaderName)
            return
        }

        // The entry carries both the full photo's and its thumbnail's name and folder, and the
        // callback reports the outcome as a Boolean.
        val deleter         = PhotoDeleter(this, dataProvider, objectProvider)
        val awsPhotoEntry = AWSPhotoEntry()
        awsPhotoEntry.setFilename(photoEntryFilenames[currentEntryIndex])
        awsPhotoEntry.setBucketName(photoEntryFoldername)
        awsPhotoEntry.setThumbnailFilename(photoEntryThumbnailFilenames[currentEntryIndex])
        awsPhotoEntry.setThumbnailBucketName(photoEntryThumbnailFoldername)

        deleter.deleteImage(awsPhotoEntry) {
            if (it) {
                showDeleteWasSuccessfullDialog()
            } else {
                showDeleteFailedDialog()
            }
        }
    }



    /**
     * The dialog has only a retry button, which calls downloadImage again.
     */
    private fun showDownloadAgainDialoge() {
        val alert = AlertDialog.Builder(this)
        alert.setTitle("Download Fehlgeschlagen")
                .setMessage("Das Herunterladen des Bildes ist fehlgeschlagen. Nochmal versuchen?")
                .setNegativeButton("Wiederholen") { dialog, _ -> dialog.dismiss(); downloadImage() }

        userDialog = alert.create()
        userDialog?.show()
    }



    /**
     * Closes any earlier wait dialog first, so only one is tracked and repeated downloads don't
     * stack dialogs.
     */
    private fun showWaitDialog(message: String) {
        closeWaitDialog()

        waitDialog = ProgressDialog(this)
        waitDialog?.setTitle(message)
        waitDialog?.show()
    }



    /**
     * Exceptions from dismiss are ignored, so closing is tolerated even when the dialog can no
     * longer be dismissed.
     */
    private fun closeWaitDialog() {
        try {
            waitDialog?.dismiss()
        } catch (excpetion: Exception) {
        }
    }




    /**
     * Shows the uploader of the current photo; save and delete both act on currentEntryIndex at
     * the moment a button is tapped.
     */
    private fun showMoreDialog() {
        val alertDialog = AlertDialog.Builder(this).create()
        val msg         = "Aufgenommen von " + photoEntryUploader[currentEntryIndex]

        alertDialog.setTitle(     "Weiter Aktionen"  )
        alertDialog.setMessage(   msg                )

        alertDialog.setButton( AlertDialog.BUTTON_POSITIVE, "Foto auf Handy speichern") {
            _, _ ->

            checkPermissionToSaveImage()
            alertDialog.dismiss()
        }

        alertDialog.setButton( AlertDialog.BUTTON_NEUTRAL, "Foto löschen") {
            _, _ ->

            deleteCurrentImage()
            alertDialog.dismiss()
        }

        alertDialog.show()
    }





    private fun showDefaultDialogMessage(title: String, body: String) {
        val alert = AlertDialog.Builder(this)
        alert.setTitle(title).setMessage(body)
                .setNeutralButton("OK") { dialog, _ -> dialog.dismiss() }

        userDialog = alert.create()
        userDialog?.show()
    }

    /**
     * Retry calls saveImageToGallery again, which can reopen this same dialog on another failure.
     */
    private fun showRepeateSaveToGalleryDialoge(title: String, body: String) {
        val alert = AlertDialog.Builder(this)
        alert.setTitle(title).setMessage(body)
                .setNegativeButton("Wiederholen") {
                    dialog, _ ->

                    saveImageToGallery()
                    dialog.dismiss()
                }

        userDialog = alert.create()
        userDialog?.show()
    }





    /**
     * Only the uploader's name goes into the message; currentUser is not used.
     */
    private fun showDeleteNotAllowedDialog(currentUser: String, uploader : String) {
        showDefaultDialogMessage("Löschen nicht erlaubt",
                "Nur der Nutzer, welches ein Bild hochgeladen hat, kann es auch wieder löschen. Bitte wende dich an $uploader, wenn du das Bild gelöscht haben möchtest.")
    }




    /**
     * Confirming closes the activity with finish(), since the photo it was showing has been
     * removed.
     */
    private fun showDeleteWasSuccessfullDialog() {
        val alert = AlertDialog.Builder(this)
        alert.setTitle("Löschen war erforlgreich")
                .setMessage("Das Foto wurde erfoglreich gelöscht und wird jetzt von den Geräten der anderen Nutzer entfernt.")
                .setNeutralButton("OK") {
                    dialog, _ ->

                    dialog.dismiss()
                    finish()
                }

        userDialog = alert.create()
        userDialog?.show()
    }




    /**
     * Retry repeats the whole deletion, including the username check.
     */
    private fun showDeleteFailedDialog() {
        val alert = AlertDialog.Builder(this)
        alert.setTitle("Löschen Fehlgeschlagen")
                .setMessage("Das Löschen des Bildes ist fehlgeschlagen. Nochmal versuchen?")
                .setNegativeButton("Wiederholen") { dialog, _ -> deleteCurrentImage(); dialog.dismiss() }

        userDialog = alert.create()
        userDialog?.show()
    }


}
