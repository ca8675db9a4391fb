/*
 * Shows one upload cell for each Triple in the list. The first value is a file path whose image is
 * decoded into the cell's ImageView. The third value is a whole-number percentage, shown both as
 * text and as the progress bar's value. The second value is not read here. Cells are inflated from
 * cell_upload and filled on each bind from the item at that position.
 */
package com.zenlario.hochzeit_android.VIEW.Adapter

import android.graphics.BitmapFactory
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.zenlario.hochzeit_android.R

import java.util.ArrayList

class PhotoUploadCellAdapter(val data: ArrayList<Triple<String, String, Int>>): RecyclerView.Adapter<PhotoUploadCellAdapter.ViewHolder>()  {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoUploadCellAdapter.ViewHolder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_upload, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = data[position]
        holder.bindItem(currentItem)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        override fun onClick(v: View?) {
            TODO("not implemented")
        }

        fun bindItem(item: Triple<String, String, Int>) {
            val view = this.itemView
            setupCell(view, item)
        }

        private fun setupCell(view: View, fromItem: Triple<String, String, Int>) {
            // decodeFile reads the whole file again on every bind. It returns null if the file
            // can't be decoded, and setImageBitmap(null) then leaves the ImageView empty.
            val photo = BitmapFactory.decodeFile(fromItem.first)
            view.findViewById<ImageView>(R.id.cell_upload_imageview).setImageBitmap(photo)
            // For a third value of 42, the text reads "42 %". The bar gets the same 42, measured
            // against its max, which is 100 by default.
            view.findViewById<TextView>(R.id.cell_update_textview).setText("${fromItem.third} %")
            view.findViewById<ProgressBar>(R.id.cell_upload_progressbar).progress = fromItem.third
        }
    }
}
