/*
 * Lets the user enter three music wishes, restores them when the view is built, and on a button
 * press saves them locally and uploads them as an AWSMusicWish through the injected data provider.
 * The calls must run in order: onCreate injects dataProvider, onCreateView opens the preferences
 * and one editor, and onViewCreated fills the fields and wires the button, which need both of
 * these. The upload result is shown as a toast. The keyboard is hidden when the fragment stops
 * being visible.
 */
package com.zenlario.hochzeit_android.VIEW.Fragment

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.zenlario.hochzeit_android.DAGGER.App
import com.zenlario.hochzeit_android.CONTROLLER.AWSRessources
import com.zenlario.hochzeit_android.MODEL.AWSMusicWish
import com.zenlario.hochzeit_android.MODEL.prefsFilename
import com.zenlario.hochzeit_android.R

import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderInterface

import javax.inject.Inject

import org.jetbrains.anko.sdk25.coroutines.onClick

class MusicFragment : Fragment(){
    /**
     * Set by App.appComponent.inject in onCreate. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var dataProvider: DataProviderInterface

    private lateinit var sharedPrefs : SharedPreferences
    /**
     * Created once per view in onCreateView and reused for every button press.
     */
    private lateinit var sharedEditor : SharedPreferences.Editor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.appComponent.inject(this)

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before onCreateView or after the view is gone. Without a view there
        // is no window token to hide the keyboard from.
        if(view == null) { return}
        if(!isVisibleToUser){
            // hide virtual keyboard when leaving this fragment
            val inputManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE)  as InputMethodManager
                    inputManager.hideSoftInputFromWindow(view!!.windowToken, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater!!.inflate(R.layout.fragment_music, container, false)
        sharedPrefs = v.context.getSharedPreferences(prefsFilename, Context.MODE_PRIVATE)
        sharedEditor = sharedPrefs.edit()

        return v
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // Both helpers read this.view, which is already set when onViewCreated runs. Both also use
        // sharedPrefs, so they rely on onCreateView having run.
        setupEditTexts()
        setupButton()
        super.onViewCreated(view, savedInstanceState)

    }
    private fun setupEditTexts(){
        val editTextOne = this.view?.findViewById<EditText>(R.id.musicEditText_1)
        val editTextTwo = this.view?.findViewById<EditText>(R.id.musicEditText_2)
        val editTextThree = this.view?.findViewById<EditText>(R.id.musicEditText_3)

        // recover saved values from last opening fragment
        editTextOne?.setText(sharedPrefs.getString("musicWish1", ""))
        // If no wish has been saved yet, the field gets an empty string.
        editTextTwo?.setText(sharedPrefs.getString("musicWish2", ""))
        editTextThree?.setText(sharedPrefs.getString("musicWish3", ""))
    }

    private fun setupButton(){
        val button = this.view?.findViewById<Button>(R.id.sendMusicWishesButton)
        button?.setBackgroundColor(resources.getColor(R.color.colorPrimary))
        button?.onClick {
            // If the view or field is missing, the safe call yields null, and toString turns that
            // into the text "null".
            val markedOne = view?.findViewById<EditText>(R.id.musicEditText_1)?.text.toString()
            val markedTwo = view?.findViewById<EditText>(R.id.musicEditText_2)?.text.toString()
            val markedThree = view?.findViewById<EditText>(R.id.musicEditText_3)?.text.toString()

            // Save wishes locally so they are still available if the user leaves the application
            sharedEditor.putString("musicWish1", markedOne)
            sharedEditor.putString("musicWish2", markedTwo)
            sharedEditor.putString("musicWish3", markedThree)
            // commit writes synchronously, so the wishes are stored before the upload starts.
            sharedEditor.commit()

            // get user and time for the id because the id can't be null
            val user : String? = sharedPrefs.getString("username", "noUsername")
            // Seconds since the epoch. For example, user "gast" at 1234567 seconds gives the id
            // "gast 1234567". Two sends by the same user within one second therefore produce the
            // same id.
            val currentTime :Long = (System.currentTimeMillis() / 1000)

            // create music wish object to save on DynamoDB
            val musicWish = AWSMusicWish()
            musicWish.id =  ("$user $currentTime")
            musicWish.name = "$user"
            musicWish.uploadTime = "$currentTime"
            musicWish.wishOne = markedOne
            musicWish.wishTwo = markedTwo
            musicWish.wishThree = markedThree

            // The application context outlives this view, so the result is told also after the
            // user left the page.
            val toastContext = view?.context?.applicationContext

            // AWS save
            dataProvider.save(musicWish, AWSRessources.musicTableName,{
                // The callback gets a Boolean. It produces "Hochladen war erfolgreich." or
                // "Hochladen ist gescheitert."
                success ->
                val done = if(success) "war erfolgreich" else "ist gescheitert"
                Toast.makeText(toastContext,"Hochladen $done.",Toast.LENGTH_LONG).show()
            })
        }
    }
}
