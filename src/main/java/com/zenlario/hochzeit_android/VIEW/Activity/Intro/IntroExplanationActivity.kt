/*
 * Shows an explanation screen whose only exit is showAuthenticationActivity. That method opens
 * IntroAuthenticationActivity and finishes this activity, so it is not kept on the back stack.
 * Back presses are swallowed.
 */
package com.zenlario.hochzeit_android.VIEW.Activity.Intro

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View

import com.zenlario.hochzeit_android.R

class IntroExplanationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro_explanation)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
    }

    fun showAuthenticationActivity(view: View) {
        val intent = Intent(this, IntroAuthenticationActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onBackPressed() {
        // Do nothing here.
    }
}
