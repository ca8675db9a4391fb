/*
 * Stand-in for Anko's ImageView.imageResource property (no registry here serves Anko): setting it
 * sets the image from a drawable resource; a view keeps no resource id to read back.
 */
package org.jetbrains.anko

import android.widget.ImageView

var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource can only be set")
    set(value) = setImageResource(value)
