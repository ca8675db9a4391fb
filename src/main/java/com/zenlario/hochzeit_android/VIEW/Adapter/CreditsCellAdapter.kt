/*
 * Fills a RecyclerView with one credit cell for each IconCredit in the list. Each cell shows the
 * item's icon and three buttons, labelled with the designer, website and license names.
 * onCreateViewHolder inflates cell_credits, and onBindViewHolder takes the item at the given
 * position and passes it to the holder. The holder then sets the image, the button texts and the
 * click listeners. A click on any button opens its matching link with an ACTION_VIEW intent,
 * started from the cell's own context.
 */
package com.zenlario.hochzeit_android.VIEW.Adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.zenlario.hochzeit_android.MODEL.IconCredit
import com.zenlario.hochzeit_android.R

import java.util.ArrayList

import org.jetbrains.anko.imageResource

/**
 * Items are read from the list by position on each bind, so changes to the list appear only after
 * the adapter is notified of them.
 */
class CreditsCellAdapter(val data: ArrayList<IconCredit>) : RecyclerView.Adapter<CreditsCellAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreditsCellAdapter.ViewHolder {
        return createIconCreditCell(parent)
    }

    private fun createIconCreditCell(parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the view itself. The parent is still
        // passed so that the layout's params are applied.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_credits, parent, false)
        return ViewHolder(view)
    }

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

        fun bindItem(item: IconCredit) {
            val view = this.itemView
            setupIconCreditCell(view, item)
        }

        /**
         * Listeners are set again on every bind, replacing those left by the item the recycled
         * holder showed before, so a click opens the current item's link.
         */
        private fun setupIconCreditCell(view: View, fromItem: IconCredit) {
            view.findViewById<ImageView>(R.id.cell_credits_icon_view).imageResource = fromItem.drawableID
            view.findViewById<Button>(R.id.cell_credits_creator_button).setText(fromItem.designerName)
            view.findViewById<Button>(R.id.cell_credits_creator_button).setOnClickListener({
                openLink(fromItem.designerLink, view.context)
            })
            view.findViewById<Button>(R.id.cell_credits_website_button).setText(fromItem.websiteName)
            view.findViewById<Button>(R.id.cell_credits_website_button).setOnClickListener({
                openLink(fromItem.websiteLink, view.context)
            })
            view.findViewById<Button>(R.id.cell_credits_license_button).setText(fromItem.licenseName)
            view.findViewById<Button>(R.id.cell_credits_license_button).setOnClickListener({
                openLink(fromItem.licenseLink, view.context)
            })
        }

        /**
         * Parses the string as a URI and asks the system for an app that can view it.
         * startActivity throws ActivityNotFoundException if no app can handle the intent.
         */
        fun openLink(link: String, context: Context) {
            val uri = Uri.parse(link);
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }

    }
}
