/*
 * Asks for the user's name and validates it with a regular expression. A valid name is saved to
 * shared preferences together with a cleared first-start flag. It is also set as the Crashlytics
 * user name, reported as a "SignUp" event, and the app continues to ContainerActivity. An invalid
 * name shows a retry dialog and is reported as a "Username rejected" event. Back presses are
 * ignored.
 */
package com.zenlario.hochzeit_android.VIEW.Activity.Intro

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.crashlytics.android.answers.CustomEvent
import com.zenlario.hochzeit_android.MODEL.prefsFilename
import com.zenlario.hochzeit_android.R
import com.zenlario.hochzeit_android.VIEW.Activity.ContainerActivity

class IntroNameActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro_name)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
    }

    fun backToContainerActivity(view: View) {
        val username: String = findViewById<EditText>(R.id.intro_name_editText).text.toString()

        if (isNameValid(username)) {
            saveName(username)
            sendSignUpEvent(username)
            endIntro()

        } else {
            showNameIsNotValidAlert()
            sendNameRejectedEvent(username)
        }
    }

    private fun isNameValid(name: String): Boolean {
        // matches() requires the whole string to fit. The string needs a word of at least two
        // characters, one whitespace, then a second part of at least three characters that may
        // contain one apostrophe and one hyphen. An optional whitespace and a further word may
        // follow. "Anna Maria" passes. "Anna" fails because there is no whitespace. "Jo Li" fails
        // because the second part needs 1 + 2 = 3 characters.
        val regex = "^([a-zA-Z\\u00D6\\u00F6\\u00C4\\u00E4\\u00DC\\u00FC]{2,}\\s[a-zA-Z\\u00D6\\u00f6\\u00C4\\u00e4\\u00DC\\u00FC]{1,}'?-?[a-zA-Z\\u00D6\\u00f6\\u00C4\\u00e4\\u00DC\\u00FC]{2,}\\s?([a-zA-Z\\u00D6\\u00f6\\u00C4\\u00e4\\u00DC\\u00FC]{1,})?)"
        return name.matches(regex.toRegex())
    }

    private fun showNameIsNotValidAlert() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Gib bitte deinen Namen ein.")
                .setMessage("Gib deinen Vor- und Nachnamen ein. Das Textfeld darf nicht leer sein und keine Nummern oder Sonderzeichen enthalten.")
                .setNegativeButton("Wiederholen"){ dialog, which ->
                    dialog.dismiss()
        }

        val dialog = builder.create();
        dialog.show()
    }

    private fun saveName(name: String) {
        // Mode 0 is Context.MODE_PRIVATE.
        val settings = getSharedPreferences(prefsFilename,0)
        val editor = settings.edit()

        editor.putString("username", name)
        // Clearing firstStart records that the intro has been completed.
        editor.putBoolean("firstStart", false)

        // commit() writes synchronously, so the preferences are stored before endIntro opens
        // ContainerActivity.
        editor.commit()

        Crashlytics.setUserName(name)
    }

    private fun endIntro() {
        val intent = Intent(this, ContainerActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun sendSignUpEvent(username: String) {
        val event = CustomEvent("SignUp")
        event.putCustomAttribute("username", username)

        Answers.getInstance().logCustom(event)
    }

    private fun sendNameRejectedEvent(username: String) {
        val event = CustomEvent("Username rejected")
        event.putCustomAttribute("username", username)

        Answers.getInstance().logCustom(event)
    }

    /**
     * super is not called, so the user cannot back out of the intro from this screen.
     */
    override fun onBackPressed() {
        // Do nothing here.
    }
}
