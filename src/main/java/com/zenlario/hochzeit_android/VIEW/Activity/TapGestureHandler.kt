/*
 * Listens for gestures on ContainerActivity's pager and, on a double tap, starts the intro
 * explanation screen again through the given context.
 */
package com.zenlario.hochzeit_android.VIEW.Activity

import android.content.Context
import android.content.Intent
import android.view.GestureDetector
import android.view.MotionEvent

import com.zenlario.hochzeit_android.VIEW.Activity.Intro.IntroExplanationActivity

class TapGestureHandler(var context: Context): GestureDetector.SimpleOnGestureListener() {

    override fun onDoubleTap(e: MotionEvent?): Boolean {
        val intent = Intent(context, IntroExplanationActivity::class.java)
        context.startActivity(intent)
        // Returns the base listener's result, so the double tap is reported as not consumed even
        // though the intro still launches.
        return super.onDoubleTap(e)
    }
}
