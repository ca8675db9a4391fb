/*
 * Wraps a mutable list of untyped items in a value-compared holder.
 */
package de.selvavel.zenlario.hochzeit_android.FRAMEWORK.DataProvider

import java.util.ArrayList

/**
 * Equality and hashCode follow the list's current contents, so mutating items changes them.
 */
data class MPaginatedObjectDownloadOutput(val items: ArrayList<Any>)
