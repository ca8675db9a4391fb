/*
 * Builds the rows of a settings list in a RecyclerView from a list of SettingsCellModel items,
 * where each item's integer type picks both the layout that is inflated and how the row is filled.
 * getItemViewType gives RecyclerView the model's type. RecyclerView calls onCreateViewHolder for
 * that type only when no recycled holder of the type is free, and then calls onBindViewHolder,
 * where ViewHolder.bindItem sets the text, colours and listeners. Taps and toggles are passed back
 * to the model through its buttonAction and switchAction. The list is read by position on every
 * call, so any change to data must be followed by an adapter notification.
 */
package com.zenlario.hochzeit_android.VIEW.Adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenlario.hochzeit_android.R
import org.jetbrains.anko.sdk25.coroutines.onCheckedChange
import org.jetbrains.anko.sdk25.coroutines.onClick

class SettingsCellAdapter(val data: ArrayList<SettingsCellModel>) : RecyclerView.Adapter<SettingsCellAdapter.ViewHolder>() {

    // View types, matched against SettingsCellModel.type
    companion object {
        val itemTypeHeader = 0
        val itemTypeSectionDivider = 1
        val itemTypeText = 2
        val itemTypeSupportButton = 3
        val itemTypeAbout = 4
        val itemTypeCreditsButton = 5
        val itemTypeSwitchCell = 6
        val itemTypeDestructiveButton = 7
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].type
    }

    /**
     * Only the header and switch types get their own layouts. Every other type, including the
     * section divider, the destructive button and any unknown number, is given cell_text. For
     * example, type 7 inflates cell_text here, and bindItem later routes it to
     * setupDestructiveButtonCell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingsCellAdapter.ViewHolder {
        if (viewType == itemTypeHeader) {
            return createHeaderCell(parent)
        } else if (viewType == itemTypeSupportButton) {
            return createButtonCell(parent)
        } else if (viewType == itemTypeAbout) {
            return createButtonCell(parent)
        } else if (viewType == itemTypeCreditsButton) {
            return createButtonCell(parent)
        } else if (viewType == itemTypeSwitchCell) {
            return createSwitchCell(parent)
        } else {
            return createTextCell(parent)
        }
    }

    private fun createHeaderCell(parent: ViewGroup): SettingsCellAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_header, parent, false)
        return ViewHolder(view)
    }

    private fun createTextCell(parent: ViewGroup): SettingsCellAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_text, parent, false)
        return ViewHolder(view)
    }

    /**
     * Inflates the same layout as createTextCell; a button row differs from a text row only in
     * what bindItem does to it.
     */
    private fun createButtonCell(parent: ViewGroup): SettingsCellAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_text, parent, false)
        return ViewHolder(view)
    }

    private fun createSwitchCell(parent: ViewGroup): SettingsCellAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cell_switch, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position comes from RecyclerView and is below getItemCount, so this lookup stays in
        // range as long as data was not changed without a notification.
        holder.bindItem(data[position])
    }

    override fun getItemCount(): Int {
        return data.count()
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {

        override fun onClick(v: View?) {}

        fun bindItem(item: SettingsCellModel) {
            // A recycled row may have been a divider, which sets a light grey background, so every
            // bind resets the background to white first. setupDividerCell then overrides this for
            // dividers.
            itemView.setBackgroundColor(Color.parseColor("#ffffff"))

            when (item.type) {
                itemTypeHeader -> {
                    setupHeader(itemView, item)
                }

                itemTypeSectionDivider -> {
                    setupDividerCell(itemView, item)
                }

                itemTypeText -> {
                    setupTextCell(itemView, item)
                }

                itemTypeSwitchCell -> {
                    setupSwitchCell(itemView, item)
                }

                itemTypeDestructiveButton -> {
                    setupDestructiveButtonCell(itemView, item)
                }

                else -> {
                    // Catches the support, about and credits types (3, 4 and 5) and any type not
                    // matched above, so each of them becomes a centred, tappable row.
                    setupActionCell(itemView, item)
                }
            }
        }

        private fun setupHeader(view: View, fromItem: SettingsCellModel) {
            view.findViewById<TextView>(R.id.headerTextView).text = fromItem.title
        }

        private fun setupDividerCell(view: View, fromItem: SettingsCellModel) {
            view.findViewById<TextView>(R.id.cell_text_textview).text = fromItem.title
            // Gives divider rows smaller text than the other rows that use cell_text.
            view.findViewById<TextView>(R.id.cell_text_textview).textSize = 11f
            view.setBackgroundColor(Color.LTGRAY)
        }

        private fun setupTextCell(view: View, fromItem: SettingsCellModel) {
            view.findViewById<TextView>(R.id.cell_text_textview).text = fromItem.title
        }

        private fun setupActionCell(view: View, fromItem: SettingsCellModel) {
            view.findViewById<TextView>(R.id.cell_text_textview).text = fromItem.title
            view.findViewById<TextView>(R.id.cell_text_textview).gravity = Gravity.CENTER
            // The whole row is the tap target. Calling buttonAction from this model object means a
            // rebind for another item sets a new listener for that item.
            view.onClick { fromItem.buttonAction() }
        }

        private fun setupSwitchCell(view: View, fromItem: SettingsCellModel) {
            view.findViewById<android.widget.Switch>(R.id.cell_switch_switch_element).text = fromItem.title
            // A recycled row still has the listener of the row it showed before; it must not
            // hear the state set here.
            view.findViewById<android.widget.Switch>(R.id.cell_switch_switch_element).setOnCheckedChangeListener(null)
            view.findViewById<android.widget.Switch>(R.id.cell_switch_switch_element).isChecked= fromItem.switchState

            // The toggled state is kept in the model, so that a rebind shows it, and passed on to
            // switchAction.
            view.findViewById<android.widget.Switch>(R.id.cell_switch_switch_element).onCheckedChange { compoundButton, b ->
                fromItem.switchState = b
                // Called after the model is updated, so switchAction sees switchState already
                // holding the new value.
                fromItem.switchAction(b)
            }

        }

        private fun setupDestructiveButtonCell(view: View, fromItem: SettingsCellModel) {
            view.findViewById<TextView>(R.id.cell_text_textview).text = fromItem.title
            // Red text and centred gravity are the only things that set this row apart from an
            // action row. Both are set on every bind of this type.
            view.findViewById<TextView>(R.id.cell_text_textview).setTextColor(Color.RED)
            view.findViewById<TextView>(R.id.cell_text_textview).gravity = Gravity.CENTER
            view.onClick { fromItem.buttonAction() }
        }
    }
}
