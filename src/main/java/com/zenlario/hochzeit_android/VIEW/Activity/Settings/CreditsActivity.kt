/*
 * Shows a screen that credits the icons the app uses, listing each icon with its source, creator,
 * license and hosting site. onCreate inflates the layout, installs the toolbar as the action bar,
 * fills creditItems from the constant strings and drawable ids declared below, then binds that
 * list to a vertical RecyclerView through CreditsCellAdapter. buildCreditsItems must run before
 * setupRecyclerView, because the adapter is handed creditItems as it stands at that moment and
 * nothing here notifies it of later changes.
 */
package com.zenlario.hochzeit_android.VIEW.Activity.Settings

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.zenlario.hochzeit_android.MODEL.IconCredit
import com.zenlario.hochzeit_android.R
import com.zenlario.hochzeit_android.VIEW.Adapter.CreditsCellAdapter

import java.util.ArrayList

class CreditsActivity : AppCompatActivity() {

    /**
     * Assigned only in setupRecyclerView, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView : RecyclerView

    private val TAG = "CreditsActivity"

    /**
     * Starts empty on each new activity instance and is filled once in onCreate, so a recreated
     * activity, for example after rotation, rebuilds the same eight entries instead of adding to
     * an old list.
     */
    private var creditItems : ArrayList<IconCredit> = ArrayList()

    /**
     * Source page for each icon, paired with its drawable in buildCreditsItems.
     */
    private val iconMapLink = "https://www.flaticon.com/free-icon/map_423610"
    private val iconMailLink = "http://www.flaticon.com/free-icon/close-envelope_12194"
    private val iconPhoneLink = "http://www.flaticon.com/free-icon/phone-receiver_9243"
    private val iconWebsiteLink = "https://www.flaticon.com/free-icon/world-wide-web_93618"
    private val iconPhotoLink = "https://www.flaticon.com/free-icon/frame-landscape_71619"
    private val iconCameraLink = "https://www.flaticon.com/free-icon/photo-camera_3901"
    private val iconTrashLink = "https://www.flaticon.com/free-icon/rubbish-bin-delete-button_60761"
    private val iconDownloadLink = "https://www.flaticon.com/free-icon/download-button_60721"

    /**
     * Creator name and link pairs; several creators are reused by more than one credit.
     */
    private val creatorFreepikName = "Freepik"
    private val creatorFreepikLink = "https://www.flaticon.com/authors/freepik"
    private val creatorYannickName = "Icon Author One"
    private val creatorYannickLink = "https://www.flaticon.com/authors/icon-author-one"
    private val creatorZurbName = "Zurb"
    private val creatorZurbLink = "https://www.flaticon.com/authors/zurb"
    private val creatorDanielBruceName = "Icon Author Two"
    private val creatorDanielBruceLink = "https://www.flaticon.com/authors/icon-author-two"
    private val creatorGoogleName = "Google"
    private val creatorGoogleLink = "https://www.flaticon.com/authors/google"

    /**
     * Each credit uses exactly one of these two license name and link pairs.
     */
    private val licenseflaticonBasicLicenseName = "Flaticon Basic License"
    private val licenseflaticonBasicLicenseLink = "https://file000.flaticon.com/downloads/license/license.pdf"
    private val licenseCC30BYName = "CC 3.0 BY"
    private val licenseCC30BYLink = "https://creativecommons.org/licenses/by/3.0/"

    private val websiteFlaticonName = "Flaticon"
    private val websiteFlaticonLink = "www.flaticon.com"


    /**
     * The steps run in a fixed order: the layout must be set before the toolbar and the list view
     * can be found, and the list must be filled before the adapter receives it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_credits)
        setSupportActionBar(findViewById(R.id.toolbar))

        buildCreditsItems()
        setupRecyclerView()
    }

    /**
     * IconCredit takes its arguments by position: drawable, icon link, creator name, creator link,
     * license name, license link, site name, site link. Because seven of them are Strings,
     * swapping two still compiles and only shows up as wrong text on screen.
     */
    private fun buildCreditsItems(){
        val credit1 = IconCredit(
            R.drawable.icon_map,
            iconMapLink,
            creatorFreepikName,
            creatorFreepikLink,
            licenseflaticonBasicLicenseName,
            licenseflaticonBasicLicenseLink,
            websiteFlaticonName,
            websiteFlaticonLink
        )

        val credit2 = IconCredit(
            R.drawable.icon_mail,
            iconMailLink,
            creatorYannickName,
            creatorYannickLink,
            licenseflaticonBasicLicenseName,
            licenseflaticonBasicLicenseLink,
            websiteFlaticonName,
            websiteFlaticonLink
        )
        val credit3 = IconCredit(
            R.drawable.icon_call,
            iconPhoneLink,
            creatorZurbName,
            creatorZurbLink,
            licenseCC30BYName,
            licenseCC30BYLink,
            websiteFlaticonName,
            websiteFlaticonLink
        )
        val credit4 = IconCredit(
            R.drawable.icon_website,
            iconWebsiteLink,
            creatorFreepikName,
            creatorFreepikLink,
            licenseflaticonBasicLicenseName,
            licenseflaticonBasicLicenseLink,
            websiteFlaticonName,
            websiteFlaticonLink
        )
        val credit5 = IconCredit(
            R.drawable.icon_image,
            iconPhotoLink,
            creatorFreepikName,
            creatorFreepikLink,
            licenseflaticonBasicLicenseName,
            licenseflaticonBasicLicenseLink,
            websiteFlaticonName,
            websiteFlaticonLink
        )
        val credit6 = IconCredit(
            R.drawable.icon_camera,
            iconCameraLink,
            creatorDanielBruceName,
            creatorDanielBruceLink,
            licenseCC30BYName,
            licenseCC30BYLink,
            websiteFlaticonName,
            websiteFlaticonLink
        )
        val credit7 = IconCredit(
            R.drawable.icon_trash,
            iconTrashLink,
            creatorGoogleName,
            creatorGoogleLink,
            licenseCC30BYName,
            licenseCC30BYLink,
            websiteFlaticonName,
            websiteFlaticonLink
        )
        val credit8 = IconCredit(
            R.drawable.icon_download,
            iconDownloadLink,
            creatorGoogleName,
            creatorGoogleLink,
            licenseCC30BYName,
            licenseCC30BYLink,
            websiteFlaticonName,
            websiteFlaticonLink
        )

        // add appends, so this order is the display order: the map icon comes first at index 0 and
        // the download icon last at index 7. Calling buildCreditsItems a second time would append
        // eight duplicates.
        creditItems.add(credit1)
        creditItems.add(credit2)
        creditItems.add(credit3)
        creditItems.add(credit4)
        creditItems.add(credit5)
        creditItems.add(credit6)
        creditItems.add(credit7)
        creditItems.add(credit8)

    }

    /**
     * Looks up the list view, gives it a layout manager and dividers, and attaches the adapter
     * last, after the list is already filled.
     */
    private fun setupRecyclerView() {
        recyclerView = findViewById(R.id.credits_activity_recycler_view)
        // With vertical orientation and reverseLayout false, index 0 is drawn at the top.
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager

        // The divider orientation matches the layout manager, so lines are drawn between rows
        // rather than between columns.
        val dividerItemDecoration = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        recyclerView.addItemDecoration(dividerItemDecoration)
        // The adapter is built over the already filled creditItems, so all eight rows are there on
        // first layout.
        val creditsCellAdapter = CreditsCellAdapter(creditItems)
        recyclerView.adapter = creditsCellAdapter
    }
}
