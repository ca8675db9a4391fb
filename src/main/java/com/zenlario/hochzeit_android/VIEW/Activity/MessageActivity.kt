/*
 * Shows a full-screen title and message passed in by LaunchActivity under the extras "title" and
 * "message", with no further action offered.
 */
package com.zenlario.hochzeit_android.VIEW.Activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

import com.zenlario.hochzeit_android.R

class MessageActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)

        val title = intent.extras.getString("title")
        val message = intent.extras.getString("message")

        findViewById<TextView>(R.id.acitivity_message_textview_title).text = title
        findViewById<TextView>(R.id.activity_message_textview_message).text = message
    }
}
