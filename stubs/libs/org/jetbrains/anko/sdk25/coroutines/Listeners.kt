/*
 * Stand-in for Anko's sdk25 listener helpers (no registry here serves Anko): each registers the
 * block as the view's listener and runs it on the main thread when the event comes.
 */
package org.jetbrains.anko.sdk25.coroutines

import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton

fun View.onClick(handler: (View?) -> Unit) {
    setOnClickListener { view -> handler(view) }
}

fun AdapterView<*>.onItemClick(handler: (AdapterView<*>?, View?, Int, Long) -> Unit) {
    onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id -> handler(parent, view, position, id) }
}

fun CompoundButton.onCheckedChange(handler: (CompoundButton?, Boolean) -> Unit) {
    setOnCheckedChangeListener { button, isChecked -> handler(button, isChecked) }
}
