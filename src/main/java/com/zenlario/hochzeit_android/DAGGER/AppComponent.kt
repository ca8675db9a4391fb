/*
 * Declares the Dagger component that fills the injected members of five activities and four
 * fragments from AppModule. App.setupDagger builds it and stores it in App.appComponent, so an
 * inject overload can be called only after that setup has run.
 */
package com.zenlario.hochzeit_android.DAGGER

import com.zenlario.hochzeit_android.VIEW.Activity.ContainerActivity
import com.zenlario.hochzeit_android.VIEW.Activity.LaunchActivity
import com.zenlario.hochzeit_android.VIEW.Activity.PicsDetailActivity
import com.zenlario.hochzeit_android.VIEW.Activity.Settings.SettingsActivity
import com.zenlario.hochzeit_android.VIEW.Activity.UploadActivity
import com.zenlario.hochzeit_android.VIEW.Fragment.InfosFragment
import com.zenlario.hochzeit_android.VIEW.Fragment.MusicFragment
import com.zenlario.hochzeit_android.VIEW.Fragment.PicsFragment
import com.zenlario.hochzeit_android.VIEW.Fragment.TimeFragment

import dagger.Component

import javax.inject.Singleton

/**
 * This Singleton scope matches the scoped provider methods in AppModule, which Dagger requires for
 * the component to compile.
 */
@Singleton
@Component(modules = [AppModule::class])
interface AppComponent {

    //Activites
    fun inject(activity: ContainerActivity)
    fun inject(activity: LaunchActivity)
    fun inject(activity: UploadActivity)
    fun inject(activity: SettingsActivity)
    fun inject(activity: PicsDetailActivity)

    //Fragments
    fun inject(fragment: InfosFragment)
    fun inject(fragment: MusicFragment)
    fun inject(fragment: PicsFragment)
    fun inject(fragment: TimeFragment)

}
