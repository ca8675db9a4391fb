/*
 * Shows a settings screen as a flat list of cell models drawn by a RecyclerView, and handles the
 * actions those cells call back into. onCreate injects dependencies, then fills settingsItems
 * before the adapter is built from it, so the list must be complete first. Switch cells write
 * their new state straight to shared preferences, and button cells open a confirmation, a mail
 * chooser or the credits screen. Deleting local photos reads the stored filename set, hands each
 * name to PhotoDeleter, and counts the asynchronous results. Once every file has reported, it
 * closes the wait dialog and shows a success or failure alert.
 */
package com.zenlario.hochzeit_android.VIEW.Activity.Settings

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.zenlario.hochzeit_android.CONTROLLER.PhotoDeleter
import com.zenlario.hochzeit_android.DAGGER.App
import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderInterface
import com.zenlario.hochzeit_android.MODEL.downloadEnabledKey
import com.zenlario.hochzeit_android.MODEL.photoFilenamesKey
import com.zenlario.hochzeit_android.MODEL.prefsFilename
import com.zenlario.hochzeit_android.MODEL.uploadEnabledKey
import com.zenlario.hochzeit_android.R
import com.zenlario.hochzeit_android.VIEW.Adapter.SettingsCellAdapter
import com.zenlario.hochzeit_android.VIEW.Adapter.SettingsCellModel

import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderInterface

import javax.inject.Inject

/*
 Einstellungen

 1. Als xXx angemeldet.
 2. Switches: Fotos nur in WLAN runterladen / hochladen.
 3. Lokale Dateien löschen. (Sendet Alertview zur Bestätigung.)
 4. Problem melden per E-Mail.
 5. Verwendete Grafiken (öffnet CreditsActivity).
 */

class SettingsActivity : AppCompatActivity() {

    /**
     * Both are set by the inject call in onCreate and are passed to PhotoDeleter. They must not be
     * read before injection.
     */
    @Inject lateinit var dataProvider: DataProviderInterface
    @Inject lateinit var objectProvider: ObjectProviderInterface

    private lateinit var recyclerView: RecyclerView
    /**
     * Null until the first wait dialog is shown. Each new dialog replaces the previous one.
     */
    private var waitDialog: ProgressDialog? = null

    private val TAG = "SettingsActivity"
    /**
     * The order of additions is the order of rows on screen. The adapter receives this same list
     * once, in setupRecyclerView.
     */
    private val settingsItems = ArrayList<SettingsCellModel>()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Injection runs before any other work so the lateinit providers are ready before any cell
        // action can reach deleteLocalData.
        App.appComponent.inject(this)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // Must come before setupRecyclerView, because the adapter is built from the list as it is
        // at that moment.
        buildSettingsItems()
        setupRecyclerView()
    }

    private fun buildSettingsItems() {
        // Preferences are read once here, so the switches show their values as of screen creation.
        val sharedPrefs = getSharedPreferences(prefsFilename, Context.MODE_PRIVATE)
        sharedPrefs.edit()

        settingsItems.add(SettingsCellModel("Allgemeines", SettingsCellAdapter.itemTypeHeader))

        // If no username is stored, the row shows the label with nothing after it.
        val username = sharedPrefs.getString("username", "")
        settingsItems.add(SettingsCellModel("Angemeldet als $username", SettingsCellAdapter.itemTypeText))

        // A divider with empty text just separates sections. The divider added further down
        // carries explanatory text instead.
        settingsItems.add(SettingsCellModel("", SettingsCellAdapter.itemTypeSectionDivider))

        settingsItems.add(SettingsCellModel("Dateien", SettingsCellAdapter.itemTypeHeader))

        // A missing key reads as false, so the switch starts off.
        val downloadOnWlanOnly = sharedPrefs.getBoolean(downloadEnabledKey, false)
        // The method reference receives the switch's new state each time it is toggled.
        settingsItems.add(SettingsCellModel("Fotos nur in WLAN runterladen", SettingsCellAdapter.itemTypeSwitchCell, downloadOnWlanOnly, this::setDownloadInNetworkDisabled) )

        val uploadOnWlanOnly = sharedPrefs.getBoolean(uploadEnabledKey, false)
        settingsItems.add(SettingsCellModel("Fotos nur in WLAN hochladen", SettingsCellAdapter.itemTypeSwitchCell, uploadOnWlanOnly, this::setUploadInNetworkDisabled) )

        // Button cells pass false and an empty switch handler for the switch state and action, and give their
        // click action as the last argument.
        settingsItems.add(SettingsCellModel("Lokale Dateien löschen", SettingsCellAdapter.itemTypeDestructiveButton, false, {}, this::showDeleteDataAlert))
        settingsItems.add(SettingsCellModel("Erlaube das runterladen oder hochladen von Fotos nur über WLAN, indem du die Schalter umlegst. Beschränkst du das Herunterladen von Fotos auf WLAN, werden die Thumbnails trotzdem im mobilen Netz geladen. Wenn du alle lokalen Daten löschst, werden diese erneut heruntergeladen, wenn du sie benötigst.", SettingsCellAdapter.itemTypeSectionDivider))
        settingsItems.add(SettingsCellModel("Weiteres", SettingsCellAdapter.itemTypeHeader))
        settingsItems.add(SettingsCellModel("Problem melden", SettingsCellAdapter.itemTypeSupportButton, false, {}, this::sendMail) )
        settingsItems.add(SettingsCellModel("Verwendete Grafiken", SettingsCellAdapter.itemTypeCreditsButton, false, {}, this::startCreditsActivity) )
    }

    private fun setupRecyclerView() {
        recyclerView = findViewById(R.id.activity_settings_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        val adapter = SettingsCellAdapter(settingsItems)
        recyclerView.adapter = adapter
    }

    /**
     * Stores the given state under downloadEnabledKey. apply updates the in-memory preferences at
     * once and writes to disk in the background.
     */
    private fun setDownloadInNetworkDisabled(disabled: Boolean) {

        val settings = getSharedPreferences(prefsFilename, android.content.Context.MODE_PRIVATE)
        settings.edit().putBoolean(downloadEnabledKey, disabled).apply()
    }

    private fun setUploadInNetworkDisabled(disabled: Boolean) {

        val settings = getSharedPreferences(prefsFilename, android.content.Context.MODE_PRIVATE)
        settings.edit().putBoolean(uploadEnabledKey, disabled).apply()
    }

    private fun showDeleteDataAlert() {

        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle("Sollen alle Daten gelöscht werden?")
                .setMessage("Alle heruntergeladenen Fotos innerhalb der App werden entfernt. Dies betrifft nicht Fotos, die du bereits in deine Foto-App gespeichert hast. Anschließend müssen die Fotos erneut heruntergeladen werden, um angezeigt werden zu können.")

        // The positive button logs the metric before starting deletion. Deletion may open its own
        // wait dialog or alert while this one closes.
        alertDialogBuilder
                .setPositiveButton("Löschen") { dialog, _ ->
                    sendDeletedDataMetric()
                    deleteLocalData()
                    dialog.dismiss()
                }
                .setNegativeButton("Abbrechen") { dialog, _ ->
                    dialog.dismiss()
                }

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    private fun sendDeletedDataMetric() {
        val deletedDataResponse = CustomEvent("Deleted Data")
        Answers.getInstance().logCustom(deletedDataResponse)
    }

    private fun deleteLocalData() {

        // These locals are captured by the callback below, so every callback updates the same
        // counters.
        var localPhotosCount = 0
        var processedPhotosCount = 0
        var deletedPhotosCount = 0

        val photoDeleter = PhotoDeleter(this, dataProvider, objectProvider)
        val listOfFilenames = getListOfFilenames()
        localPhotosCount = listOfFilenames.count()

        // With no stored filenames, it shows an info alert and returns before any wait dialog
        // opens.
        if (localPhotosCount == 0) {
            showNoPhotoToBeDeletedAlert()
            return
        }

        showWaitDialog("Bilder werden gelöscht...")

        for (filename in listOfFilenames) {
            // Each file must report exactly once. Otherwise processedPhotosCount never reaches
            // localPhotosCount and the wait dialog stays open.
            photoDeleter.deleteFullImageLocally(filename) { success ->
                processedPhotosCount += 1

                if (success) {
                    deletedPhotosCount += 1
                }

                // Runs after every callback, but only the call that brings processed up to the
                // total acts.
                checkIfAllLocalPhotosWereDelted(localPhotosCount, processedPhotosCount, deletedPhotosCount)
            }
        }
    }

    /**
     * For example, with 3 files reporting true, false and true, processed becomes 3 and deleted 2,
     * so the failure alert shows 2. With all true, the success alert shows 3 and the list is
     * cleared.
     */
    private fun checkIfAllLocalPhotosWereDelted(localPhotosCount: Int, processedPhotosCount: Int, deletedPhotosCount: Int) {

        if (processedPhotosCount == localPhotosCount) {

            closeWaitDialog()

            if (deletedPhotosCount == processedPhotosCount) {
                showDeleteSucceededAlert(deletedPhotosCount)
                // Clearing happens only on full success. After a partial failure the stored set
                // still holds every name, including ones already deleted.
                resetListOfFilenames()
            } else {
                showDeleteFailedAlert(processedPhotosCount, deletedPhotosCount)
            }
        }
    }

    private fun showWaitDialog(message: String) {

        // Closes any earlier dialog first so two wait dialogs never stack.
        closeWaitDialog()

        waitDialog = ProgressDialog(this)
        waitDialog?.setTitle(message)
        waitDialog?.show()
    }

    private fun closeWaitDialog() {

        // Any exception from dismiss is swallowed so the completion path still goes on to show its
        // alert.
        try {
            waitDialog?.dismiss()
        } catch (exception: Exception) {
            // Do not report this.
        }
    }

    private fun showNoPhotoToBeDeletedAlert() {

        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle("Keine Fotos runtergeladen.")
                .setMessage("Es sind keine Fotos vorhanden, die gelöscht werden können.")

        alertDialogBuilder
                .setPositiveButton("OK") { dialog, _ ->
                    dialog.dismiss()
                }

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    private fun showDeleteSucceededAlert(deletedPhotosCount: Int) {
        val alertDialogMessage = "Es wurden $deletedPhotosCount Fotos gelöscht."

        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle("Alle Fotos wurden erfolgreich gelöscht.").setMessage(alertDialogMessage)

        alertDialogBuilder.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
        }

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    private fun showDeleteFailedAlert(processedPhotosCount: Int, deletedPhotosCount: Int) {
        val alertDialogMessage = "Es wurden $deletedPhotosCount Fotos gelöscht."

        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle("Es konnten nicht alle Fotos gelöscht werden.")
                .setMessage(alertDialogMessage)

        alertDialogBuilder.setNegativeButton("OK") { dialog, _ ->
            dialog.dismiss()
        }

        // Retry reruns deleteLocalData on the whole stored filename set, not just the files that
        // failed.
        alertDialogBuilder.setPositiveButton("Wiederholen") { dialog, _ ->
            deleteLocalData()
            dialog.dismiss()
        }

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    private fun getListOfFilenames(): List<String> {

        val settings = getSharedPreferences(prefsFilename, Context.MODE_PRIVATE)
        // An absent key yields the empty default. The set has no defined order, so files are
        // processed in arbitrary order.
        val set = settings.getStringSet(photoFilenamesKey, setOf()).toList()

        return set
    }

    private fun resetListOfFilenames() {

        val settings = getSharedPreferences(prefsFilename, Context.MODE_PRIVATE)
        // Putting null removes the entry, so the next getListOfFilenames returns an empty list and
        // a new delete shows the no-photos alert.
        settings.edit().putStringSet(photoFilenamesKey, null).apply()
    }

    private fun sendMail() {

        // ACTION_SENDTO with a mailto URI offers only apps that handle that scheme, with the
        // subject prefilled.
        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:support@mail.example")
            putExtra(Intent.EXTRA_SUBJECT, "Hochzeits-App Android")
        }

        try {
            startActivity(Intent.createChooser(emailIntent, "Sende Mail..."))
        } catch (ex: android.content.ActivityNotFoundException) {
            // If starting the chooser throws ActivityNotFoundException, a long toast is shown
            // instead.
            android.widget.Toast.makeText(this, "Fehler beim Senden der Mail.", android.widget.Toast.LENGTH_LONG).show()
        }
    }

    private fun startCreditsActivity() {
        startActivity(Intent(this, CreditsActivity::class.java))
    }

}
