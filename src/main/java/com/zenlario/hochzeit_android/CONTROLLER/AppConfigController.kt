/*
 * Loads the app's remotely controlled settings at startup into `config`. Callers must first pass a
 * Context and an object provider to setupAppConfigController. applicationDidFinishLaunching then
 * downloads the config file into the app's files directory if a network is connected, and on
 * either path parses the local copy into an AppConfig before calling its completion. When no local
 * file exists, a hard-coded default describing the missing connection is used instead. A single
 * shared instance is reached through `instance`.
 */
package com.zenlario.hochzeit_android.CONTROLLER

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log

import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderContext
import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderInterface
import com.zenlario.hochzeit_android.MODEL.AppConfig

import org.json.JSONObject

import java.io.File
import java.io.FileInputStream
import java.nio.channels.FileChannel
import java.nio.charset.Charset

class AppConfigController private constructor(){


    /**
     * Unset until applicationDidFinishLaunching assigns it, so reading it earlier throws
     * UninitializedPropertyAccessException; each launch call replaces it wholesale.
     */
    lateinit var config : AppConfig

    /**
     * Null until setupAppConfigController runs; connection checks, the download target and the
     * local file path all depend on it.
     */
    private var context: Context? = null
    private var objectProvider : ObjectProviderInterface? = null
    private val TAG = "AppConfigController"


    // Singleton: the single instance lives in Holder and is handed out lazily by the companion object
    private object Holder { val instance = AppConfigController() }
    companion object {
        val instance: AppConfigController by lazy { Holder.instance }
    }


    fun setupAppConfigController(context: Context, objectProvider: ObjectProviderInterface) {

        this.context = context
        this.objectProvider = objectProvider

    }

    fun applicationDidFinishLaunching(completion:() -> Unit) {

        // Offline launches skip the download and use whatever copy is already on disk, or the
        // default.
        if(connectionAvailable()) {

            downloadAppConfigFile{ appConfigAfterDownload ->

                config = appConfigAfterDownload
                // Runs only after `config` is assigned, so the completion can safely read it.
                completion()

            }

        } else {

            // Kein Internet verfügbar

            config  = loadLocalConfig()
            completion()

        }
    }


    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    private fun connectionAvailable() : Boolean{
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = cm.getActiveNetworkInfo()
        return activeNetwork?.isConnected == true
    }

    private fun downloadAppConfigFile(completion: (AppConfig) -> Unit) {

        val filename = AWSRessources.Companion.configFilename
        val bucket = AWSRessources.Companion.configBucketName
        // Same path that getLocalConfigFile builds, so the downloaded file is what loadLocalConfig
        // then parses.
        val file = File(context?.filesDir, filename)
        // From here on `context` means this download descriptor and shadows the Android Context
        // field.
        val context = ObjectProviderContext(bucket, filename, file)

        // With a null objectProvider the safe call skips the download entirely and the completion
        // is never invoked.
        objectProvider?.downloadObject(context) { success ->

            if(!success) {
                // A failed download is only logged; parsing continues with the cached file or the
                // default.
                Log.e(TAG, "Error on downloading configuration.")
            }

            // Config laden egal ob neu geladen oder nicht
            val config = loadLocalConfig()

            completion(config)
        }
    }

    private fun loadLocalConfig() : AppConfig {

        val localConfigFile = getLocalConfigFile()

        // Missing file means neither a download nor an earlier launch left a copy.
        if(!localConfigFile.exists())
            return getDefaultConfigFileIfNoConnectionAndNoLocalFile()


        val jsonString = readJSONStringFromFile(localConfigFile)

        val appConfig = convertJSONStringToConfig(jsonString)

        return appConfig

    }

    private fun getLocalConfigFile() : File {

        val filename = AWSRessources.Companion.configFilename
        // Example: with context set this is filesDir + "/hochzeit-production-appconfig.json"; with
        // a null context it becomes "/hochzeit-production-appconfig.json".
        val filePath = "" + (context?.filesDir ?: "") + "/" + filename
        val file = File(filePath)

        return file
    }

    /**
     * Only these four fields are set; every other field keeps what AppConfig's constructor gives
     * it.
     */
    private fun getDefaultConfigFileIfNoConnectionAndNoLocalFile() : AppConfig {

        var defaultConfig = AppConfig()

        defaultConfig.allowToStart = true
        defaultConfig.startBouncerTitle = "Keine Internetverbindung vorhanden"
        defaultConfig.startBouncerMessage = "Es wurde keine Konfigurations-Datei gefunden. Bitte stelle sicher, dass du mit dem Internet verbunden bist und starte die App erneut."
        defaultConfig.sendMusicWishEnabled = true

        return defaultConfig
    }

    private fun readJSONStringFromFile(file : File) : String {

        val inputStream = FileInputStream(file)

        var jsonResult  = ""

        try {

            val channel = inputStream.channel
            // Maps the whole file read-only and decodes it with the platform default charset,
            // which is UTF-8 on Android.
            val buffer  = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size())
            jsonResult  = Charset.defaultCharset().decode(buffer).toString()

        } catch(e: Exception) {
            // A read error is printed and the initial value of jsonResult is returned, so the
            // failure surfaces only when that text is parsed.
            e.printStackTrace()
        } finally {
            // Runs on both the success and error paths so the file handle is released.
            inputStream.close()
        }

        return jsonResult
    }

    private fun convertJSONStringToConfig(jsonString: String) : AppConfig{

        // Keys are read with get and cast, so a missing key throws JSONException and a value of
        // another JSON type throws ClassCastException; neither is caught here or in
        // loadLocalConfig.
        val configObj = JSONObject(jsonString)

        var appConfig = AppConfig()

        appConfig.allowToStart                   = configObj.get("allowToStart") as Boolean
        appConfig.startBouncerTitle              = configObj.get("startBouncerTitle") as String
        appConfig.startBouncerMessage            = configObj.get("startBouncerMessage") as String

        appConfig.pushEnabled                    = configObj.get("pushEnabled") as Boolean
        appConfig.showPushInfoInIntro            = configObj.get("showPushInfoInIntro") as Boolean
        appConfig.showRequestCodeButtonInIntro   = configObj.get("showRequestCodeButtonInIntro") as Boolean

        appConfig.showUpdateInfo                 = configObj.get("showUpdateInfo") as Boolean
        appConfig.updateInfoTitle                = configObj.get("updateInfoTitle") as String
        // Keys are looked up by exact name, so the file must spell them as written here, including
        // updateInfoMessge and updateRequiredMessge.
        appConfig.updateInfoMessge               = configObj.get("updateInfoMessge") as String

        appConfig.enforceMinSupportedAppVersion  = configObj.get("enforceMinSupportedAppVersion") as Boolean
        // Version strings are copied as given; no comparison against the installed version happens
        // here.
        appConfig.minSupportedAppVersion         = configObj.get("minSupportedAppVersion") as String
        appConfig.updateRequiredTitle            = configObj.get("updateRequiredTitle") as String
        appConfig.updateRequiredMessge           = configObj.get("updateRequiredMessge") as String

        appConfig.showUpdateAvailableInfo        = configObj.get("showUpdateAvailableInfo") as Boolean
        appConfig.currentAppVersion              = configObj.get("currentAppVersion") as String
        appConfig.updateAvailableTitle           = configObj.get("updateAvailableTitle") as String
        appConfig.updateAvailableMessage         = configObj.get("updateAvailableMessage") as String

        appConfig.useTimeTableDefaultInfos       = configObj.get("useTimeTableDefaultInfos") as Boolean

        appConfig.sendMusicWishEnabled           = configObj.get("sendMusicWishEnabled") as Boolean
        appConfig.musicWishBouncerTitle          = configObj.get("musicWishBouncerTitle") as String
        appConfig.musicWishBouncerMessage        = configObj.get("musicWishBouncerMessage") as String

        appConfig.photoUploadEnabled             = configObj.get("photoUploadEnabled") as Boolean
        appConfig.photoUploadBouncerTitle        = configObj.get("photoUploadBouncerTitle") as String
        appConfig.photoUploadBouncerMessage      = configObj.get("photoUploadBouncerMessage") as String

        appConfig.photoDownloadEnabled           = configObj.get("photoDownloadEnabled") as Boolean
        appConfig.photoDownloadBouncerTitle      = configObj.get("photoDownloadBouncerTitle") as String
        appConfig.photoDownloadBouncerMessage    = configObj.get("photoDownloadBouncerMessage") as String

        return appConfig
    }
}
