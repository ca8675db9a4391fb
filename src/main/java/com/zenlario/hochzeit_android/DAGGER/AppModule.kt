/*
 * Hands four ready-made objects to Dagger: the module receives the context and the three providers
 * through its constructor, and each provider method returns the stored instance unchanged.
 */
package com.zenlario.hochzeit_android.DAGGER

import android.content.Context

import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderInterface

import dagger.Module
import dagger.Provides

import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderInterface
import de.zenlario.hochzeit_android.FRAMEWORK.UserAuthentification.UserAuthentificationInterface

import javax.inject.Singleton

/**
 * App.setupDagger creates this module only after configuring every provider, so injected providers
 * are already configured when a screen receives them.
 */
@Module
class AppModule (val context: Context, val authentificationProvider: UserAuthentificationInterface, val dataProvider: DataProviderInterface, val objectProvider: ObjectProviderInterface) {

    @Provides
    @Singleton
    fun context(): Context {
        return context
    }

    @Provides
    @Singleton
    fun authentificationProvder(): UserAuthentificationInterface
    {
        return authentificationProvider
    }

    @Provides
    @Singleton
    fun dataProvider(): DataProviderInterface
    {
        return dataProvider
    }

    @Provides
    @Singleton
    fun objectProvider(): ObjectProviderInterface
    {
        return objectProvider
    }

}
