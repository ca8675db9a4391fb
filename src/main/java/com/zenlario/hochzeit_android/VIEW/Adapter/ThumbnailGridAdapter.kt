/*
 * Supplies a list of bitmaps to an adapter-backed view, with one image cell for each bitmap. Each
 * cell shows the bitmap at the same position in the list.
 */
package com.zenlario.hochzeit_android.VIEW.Adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

import com.zenlario.hochzeit_android.R

class ThumbnailGridAdapter(val thumbnails: ArrayList<Bitmap>, val context: Context) : BaseAdapter() {

    override fun getCount(): Int {
        // The cell count follows the list's current size, so adding or removing bitmaps changes
        // how many cells are asked for.
        return thumbnails.size
    }

    override fun getItem(position: Int): Any {
        return Any()
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses a recycled cell when one is passed in, and otherwise inflates cell_thumbnail; the
        // image is set on every call, so a reused cell shows this position's bitmap rather than
        // its old one.
        val view: View = convertView ?: LayoutInflater.from(context).inflate(R.layout.cell_thumbnail, null)
        val bitmap = thumbnails[position]
        view.findViewById<ImageView>(R.id.thumbnail_imageView).setImageBitmap(bitmap)
        return view
    }
}
