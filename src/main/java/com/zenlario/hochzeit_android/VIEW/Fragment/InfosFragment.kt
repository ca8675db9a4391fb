/*
 * Shows a fixed information page as a list. onCreateView inflates the layout, fills rowData
 * through setDefaultData and hands it to InfoFragmentCellAdapter, which backs the ListView. The
 * rows are built in code and never change while the fragment lives.
 */
package com.zenlario.hochzeit_android.VIEW.Fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import com.zenlario.hochzeit_android.R
import com.zenlario.hochzeit_android.VIEW.Adapter.InfoFragmentCellAdapter

class InfosFragment : Fragment(){
    private val TAG = "InfosFragment"
    private var listView : ListView? = null
    /**
     * Each inner list is one row. One-string rows hold a section title such as "Adressen". Longer
     * rows hold an entry's lines: a name with phone and mail, a place with street and town, or a
     * text followed by contact strings. So rows range from one to four strings.
     */
    private var rowData : ArrayList<ArrayList<String>> = ArrayList()
    private var adapter : InfoFragmentCellAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater!!.inflate(R.layout.fragment_infos, container, false)
        listView = v.findViewById(R.id.infoListView)

        // This must run before the adapter is built, because setDefaultData replaces rowData with
        // a new list. An adapter created earlier would keep the old, empty list.
        setDefaultData()
        adapter = InfoFragmentCellAdapter(v.context,rowData)
        listView!!.adapter = adapter

        return v
    }

    private fun setDefaultData(){
        // A fresh list on each call means that recreating the view does not append the rows a
        // second time.
        rowData = ArrayList()

        val contakts : ArrayList<String> = arrayListOf("Kontaktdaten")
        rowData.add(contakts)
        val contactOne : ArrayList<String> = arrayListOf("Mara", "01700000001", "mara@mail.example")
        rowData.add(contactOne)
        val contactTwo : ArrayList<String> = arrayListOf("Jonas", "01700000002", "jonas@mail.example")
        rowData.add(contactTwo)

        val addresses : ArrayList<String> = arrayListOf("Adressen")
        rowData.add(addresses)

        val kirche : ArrayList<String> = arrayListOf("Kirche", "Zechenbahnweg 6", "59075 Hamm")
        rowData.add(kirche)
        val feier : ArrayList<String> = arrayListOf("Feier", "Herrenstein 22", "48317 Drensteinfurt")
        rowData.add(feier)
        val hotel : ArrayList<String> = arrayListOf("Hotelinformationen")
        rowData.add(hotel)
        val hotelInfo : ArrayList<String> = arrayListOf("Informationen zum Hotel und Buchungen von Zimmern finden sich auf der Internetseite der Lokation oder lassen sich per Telefon oder Mail erfragen.", "http://www.hotel-volking.de", "+49 02387 665", "info@hotel-volking.de")
        rowData.add(hotelInfo)
        val program : ArrayList<String> = arrayListOf("Programmbeiträge")
        rowData.add(program)
        val programInfo : ArrayList<String> = arrayListOf("Bei Beiträgen oder Ideen zum Programm wendet euch bitte an Lena Berger.", "lena.berger@mail.example")
        rowData.add(programInfo)



    }


}
