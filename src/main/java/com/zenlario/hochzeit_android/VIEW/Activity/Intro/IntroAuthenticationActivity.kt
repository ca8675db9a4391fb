/*
 * Checks the access code the user types against a fixed string. A match sends IntroNameActivity
 * and closes this screen. A mismatch shows a dialog and logs the wrong input. Both outcomes are
 * reported as an Answers "Authentication" event. Back presses are ignored, so the user can leave
 * this screen only by passing the check.
 */
package com.zenlario.hochzeit_android.VIEW.Activity.Intro

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText

import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.zenlario.hochzeit_android.R

class IntroAuthenticationActivity : AppCompatActivity() {

    private val password = "ACCESS_CODE_PLACEHOLDER"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro_authentication)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
    }

    fun showNameActivity(view: View) {
        if (checkInput()) {
            sendMetric(true)

            val intent = Intent(this, IntroNameActivity::class.java)
            startActivity(intent)
            // Finishing removes this screen from the back stack, so the code is not asked again on
            // return.
            finish()

        } else {
            showDialogMessage(title = "Falsche Eingabe", body = "Leider ist der Zugangscode, den du eingegeben hast, nicht korrekt. Bitte versuche es erneut.")
            val wrongInput = findViewById<EditText>(R.id.intro_authentication_editText).text.toString()
            sendMetric(false, wrongInput)
        }
    }

    private fun checkInput(): Boolean {
        val enteredValue = findViewById<EditText>(R.id.intro_authentication_editText).text.toString()
        // This is an exact, case-sensitive comparison with no trimming, so surrounding spaces
        // cause a rejection.
        return (enteredValue == password);
    }

    private fun showDialogMessage(title: String, body: String) {

        // The dialog is declared before the builder so the button lambda can capture it. It is
        // assigned only after create(), before any click can occur.
        var userDialog: android.support.v7.app.AlertDialog? = null

        val builder = android.support.v7.app.AlertDialog.Builder(this)

        with(builder)
        {
            setTitle(title)
            setMessage(body)

            setNeutralButton("OK") { dialog, which ->
                try { userDialog!!.dismiss() } catch (e: Exception) {  }
            }
        }

        userDialog = builder.create()
        userDialog!!.show()
    }

    /**
     * Success is called with the default value, so the "Wrong password" attribute is attached only
     * when a differing entry is passed in. An empty entry still differs, so it is also logged. The
     * "Success" attribute is sent as the string "true" or "false".
     */
    private fun sendMetric(success: Boolean, enteredPassword: String = password) {
        val valueSuccess = "" + success

        val event = CustomEvent("Authentication")
        event.putCustomAttribute("Success", valueSuccess)

        if (enteredPassword != password) {
            event.putCustomAttribute("Wrong password", enteredPassword)
        }

        Answers.getInstance().logCustom(event)
    }

    /**
     * super is not called, so the back button has no effect here.
     */
    override fun onBackPressed() {
        // Do nothing here.
    }
}
