/*
 * Acts as the launch screen: it wires dependency injection and crash reporting, then starts a
 * login and an app-config download side by side. Each finished task raises
 * loginAndConfigSyncCount, and only when both have done so does showContainerActivityIfFinished
 * open ContainerActivity and close this screen. If the config forbids starting or demands a newer
 * app version, MessageActivity is shown instead and the count never reaches two.
 */
package com.zenlario.hochzeit_android.VIEW.Activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.zenlario.hochzeit_android.CONTROLLER.AppConfigController
import com.zenlario.hochzeit_android.DAGGER.App
import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderInterface
import com.zenlario.hochzeit_android.MODEL.AppConfig
import com.zenlario.hochzeit_android.R

import de.zenlario.hochzeit_android.FRAMEWORK.UserAuthentification.LoginResult
import de.zenlario.hochzeit_android.FRAMEWORK.Extensions.compareVersionTo
import de.zenlario.hochzeit_android.FRAMEWORK.UserAuthentification.UserAuthentificationInterface

import io.fabric.sdk.android.Fabric

import javax.inject.Inject

class LaunchActivity : AppCompatActivity() {

    /**
     * Counts completed startup tasks: one for a successful login and one for a config that passed
     * all checks. They may finish in either order; the second increment triggers navigation.
     */
    private var loginAndConfigSyncCount = 0

    // User Auth Stuff
    @Inject lateinit var authentificationProvider: UserAuthentificationInterface
    private val username = "everyone"
    private val password = "PASSWORD_PLACEHOLDER"

    // Data
    @Inject lateinit var objectProvider: ObjectProviderInterface

    // DI
    lateinit var app: App

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)

        startDagger()
        // Fills the @Inject fields, which login and setupAppConfig use, so it must run before
        // them.
        App.appComponent.inject(this)

        startFabric()


        login()
        // The controller receives the object provider before the download starts.
        setupAppConfig()
        downloadAppConfig()

    }

    private fun startDagger() {
        app = App()
        app.setupDagger(this)
    }

    private fun startFabric() {
        Fabric.with(this, Crashlytics())
        Fabric.with(this, Answers())
    }

    /**
     * User Auth
     */

    private fun login() {
        authentificationProvider.login(username, password) { result: LoginResult ->

            if (result.failed) {
                // A failure retries immediately with the same credentials, repeating until a
                // success arrives.
                login()
            } else {
                loginAndConfigSyncCount++
                showContainerActivityIfFinished()
            }
        }
    }

    /**
     * AppConfig
     */

    private fun setupAppConfig() {
        AppConfigController.instance.setupAppConfigController(this, objectProvider)
    }

    private fun downloadAppConfig() {
        AppConfigController.instance.applicationDidFinishLaunching() {
            // Runs once the controller reports the launch download as finished, and then evaluates
            // the config.
            processConfig()
        }
    }

    private fun processConfig() {
        val appConfig = AppConfigController.instance.config

        manipulateConfigForTesting(appConfig)

        // The checks run in sequence. Each one shows a message and returns false when it fails,
        // which stops the chain.
        val allowStartAllowed = checkAndHandleStartAllowed(appConfig)

        if(allowStartAllowed) {

            val updateRequiredAvailable = checkAndHandleUpdateRequired(appConfig)

            if(updateRequiredAvailable) {

                val updateAvailable = checkAndHandleUpdateAvailable(appConfig)

                if(updateAvailable) {
                    loginAndConfigSyncCount++
                    showContainerActivityIfFinished()
                }
            }
        }
    }

    private fun manipulateConfigForTesting(config: AppConfig) {
    }

    private fun checkAndHandleStartAllowed(appConfig: AppConfig): Boolean {
        if(!appConfig.allowToStart) {
            val title = appConfig.startBouncerTitle ?: "This app can not start"
            val message = appConfig.startBouncerMessage ?: "The app is currently unavailable."
            showMessageActivity(title, message)
            return false
        }

        return true
    }

    private fun checkAndHandleUpdateAvailable(appConfig: AppConfig): Boolean {
        // Always returns true, so the count is raised whenever the start and required-version
        // checks pass.
        return true
    }

    private fun checkAndHandleUpdateRequired(appConfig: AppConfig): Boolean {
        // Version Check
        if(appConfig.enforceMinSupportedAppVersion) {
            if(currentVersionIsLessThanMinSupportedVersion(appConfig)) {
                val title = appConfig.updateRequiredTitle ?: "An update is required"
                val message = appConfig.updateRequiredMessge ?: "This app version is not supported."
                showMessageActivity(title, message)
                return false
            }
        }

        return true
    }

    private fun currentVersionIsLessThanMinSupportedVersion(config: AppConfig): Boolean {
        try {
            val packagInfo = this.packageManager.getPackageInfo(this.packageName, 0)
            val localVersion = packagInfo.versionName

            // A missing minimum becomes "", which reads as 0, so no update is demanded. Otherwise
            // the versions compare part by part as numbers: local "2.0" against a minimum of "2.1"
            // is negative and returns true, "10.0" against "9.0" is positive.
            val result = localVersion.compareVersionTo(config.minSupportedAppVersion ?: "")
            if (result < 0) {
                return true
            }
        } catch (e: Exception) {
            val stackTrace = e.stackTrace
            System.out.print(stackTrace)
        }
        return false

    }

    private fun showMessageActivity(title: String, message: String) {
        val intent = Intent(this, MessageActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("message", message)
        startActivity(intent)
        finish()
    }


    private fun showContainerActivityIfFinished() {
        // Exactly two means both login and config have finished; any earlier call returns without
        // navigating.
        if(loginAndConfigSyncCount != 2) {
            return
        }

        val intent = Intent(this, ContainerActivity::class.java)
        startActivity(intent)
        finish()
    }

}
