package com.zenlario.hochzeit_android.VIEW.Fragment

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenlario.hochzeit_android.CONTROLLER.AWSRessources
import com.zenlario.hochzeit_android.DAGGER.App
import com.zenlario.hochzeit_android.MODEL.AWSTimeTableEntry
import com.zenlario.hochzeit_android.R
import com.zenlario.hochzeit_android.VIEW.Adapter.TimeFragmentCellAdapter
import com.zenlario.hochzeit_android.VIEW.Adapter.TimeTableItem
import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderContext
import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderInterface
import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.MTask
import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.RequestType
import de.selvavel.zenlario.hochzeit_android.FRAMEWORK.DataProvider.MPaginatedObjectDownloadOutput
import javax.inject.Inject

class TimeFragment : Fragment() {
    //MARK: - Properties
    @Inject lateinit var dataProvider: DataProviderInterface
    private lateinit var recyclerView: RecyclerView
    private var waitDialog: ProgressDialog? = null
    private var rowData = ArrayList<TimeTableItem>()

    private val TAG = "TimeFragment"

    //MARK: - Activity Life Cycle
    //Dependency-Injection
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before any fetch uses dataProvider.
        App.appComponent.inject(this)
    }

    //Creation of the view
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater!!.inflate(R.layout.fragment_time, container, false)
    }

    //Connect UI with Code  //Setup RecyclerView
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView(view)
    }

    //Signal from outside if Fragment should be visible to the User
    //Refresh view
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Every time the page becomes visible a new download starts, so repeated swipes fetch
        // again.
        if(isVisibleToUser) downloadData()
    }

    //MARK: - RecyclerView-Setup
    private fun setupRecyclerView(view: View?)
    {
        recyclerView = view!!.findViewById<RecyclerView>(R.id.timeRecyclerView)

        recyclerView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)

        val dividerItemDecoration = DividerItemDecoration(view.context, LinearLayoutManager.VERTICAL)
        recyclerView.addItemDecoration(dividerItemDecoration)
    }

    //MARK: - Download from AWS
    private fun downloadData()
    {
        showWaitDialog("Lade neue Daten...")
        // The fetch runs on a new thread so the wait dialog can show without blocking the UI
        // thread.
        Thread {
            run {
                updateData()
            }
        }.start()
    }

    private fun updateData()
    {
        val context = DataProviderContext(AWSTimeTableEntry::class.java, RequestType.scan)

        val tableName = AWSRessources.timeTableName
        dataProvider.fetch(context, tableName) { task-> handleReceivedData(task)}
    }

    private fun handleReceivedData(task: MTask<MPaginatedObjectDownloadOutput>)
    {
        // On error the wait dialog closes and the old rows remain.
        if(task.error != null)
        {
            Log.e(TAG, "Error on receiving items.")
            activity?.runOnUiThread { closeWaitDialog() }
            return
        }

        // An empty result leaves the previous rows on screen and closes the wait dialog.
        if(task.result?.items == null || task.result?.items?.count() == 0)
        {
            Log.e(TAG, "Received 0 items.")
            activity?.runOnUiThread { closeWaitDialog() }
            return
        }

        // The list is replaced, not appended to, so every refresh rebuilds the rows from scratch;
        // row 0 is a type-0 header.
        rowData = ArrayList()
        rowData.add(TimeTableItem(0, "Zeitplan"))

        // The cast assumes the provider returns an ArrayList of AWSTimeTableEntry; sorting then
        // happens in place on that list.
        var sortedArray: ArrayList<AWSTimeTableEntry> = task.result!!.items as ArrayList<AWSTimeTableEntry>
        // Entries are ordered by id, ignoring case, as plain strings, so "10" sorts before "2".
        sortedArray.sortWith( Comparator({ o1, o2 -> o1.id.compareTo(o2.id, true)}))

        sortedArray.forEach { item ->
            rowData.add(TimeTableItem(1, item.content, item.time))
        }

        updateUI()
    }

    //MARK: - Updating UI
    private fun updateUI()
    {
        // The fetch callback may arrive off the main thread, and adapter and dialog changes must
        // run on the UI thread. Once the fragment is detached there is no activity and nothing to
        // update.
        activity?.runOnUiThread {
            closeWaitDialog()
            recyclerView.adapter = TimeFragmentCellAdapter(rowData)
        }
    }

    private fun showWaitDialog(messsage: String)
    {
        // Any earlier dialog is closed first so at most one is tracked; otherwise the old one
        // could not be dismissed later.
        closeWaitDialog()

        waitDialog = ProgressDialog(view?.context)
        waitDialog?.setTitle(messsage)
        waitDialog?.show()
    }

    private fun closeWaitDialog()
    {
        // Dismiss failures are swallowed so a dialog whose window is gone cannot crash the
        // refresh.
        try {
            waitDialog?.dismiss()
        } catch (e: Exception) {

        }
    }

}// Required empty public constructor
