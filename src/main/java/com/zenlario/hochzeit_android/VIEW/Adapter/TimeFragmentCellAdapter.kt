/*
 * Shows timetable items in a RecyclerView and picks each cell's layout from the item's type code:
 * 0 gives a header cell with one text, and 1 gives a cell with a time and an action text.
 * getItemViewType passes the type to onCreateViewHolder, which inflates the matching layout.
 * onBindViewHolder then fills the view through ViewHolder.bindItem, which branches on the same
 * type.
 */
package com.zenlario.hochzeit_android.VIEW.Adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zenlario.hochzeit_android.R

class TimeFragmentCellAdapter(val data: ArrayList<TimeTableItem>) : RecyclerView.Adapter<TimeFragmentCellAdapter.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        return data[position].type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        when(viewType) {
            // Type codes other than 0 or 1 also get the header layout, so every position still
            // receives a view.
            0 -> return createHeaderCell(parent)

            1 -> return createTimeCell(parent)

            else -> return createHeaderCell(parent)
        }
    }

    private fun createTimeCell(parent: ViewGroup): ViewHolder {
        // Passing the parent with false lets the layout params come from the RecyclerView, while
        // the RecyclerView attaches the view itself.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.cell_timeinfo, parent, false)
        return ViewHolder(view)
    }

    private fun createHeaderCell(parent: ViewGroup): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.cell_header, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItem(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        fun bindItem(item: TimeTableItem) {
            // An item whose type is neither 0 nor 1 matches no branch, so its view keeps whatever
            // text it already holds.
            when (item.type) {
                0 -> { setupHeader(itemView, item) }
                1 -> { setupCell(itemView, item) }
            }
        }

        private fun setupHeader(view: View, fromItem: TimeTableItem) {
            view.findViewById<TextView>(R.id.headerTextView).text = fromItem.content
        }

        private fun setupCell(view: View, fromItem: TimeTableItem) {
            // time is empty for items built without one, and then this field shows nothing.
            view.findViewById<TextView>(R.id.time).text = fromItem.time
            view.findViewById<TextView>(R.id.action).text = fromItem.content
        }

        override fun onClick(p0: View?) {
            TODO("not implemented")
        }
    }

}
