/*
 * Builds the app's object graph at runtime: setupDagger creates the Cognito, DynamoDB and S3
 * controllers, configures them, wraps them in an AppModule and stores the built component in the
 * shared appComponent. The DynamoDB and S3 controllers are configured with the Cognito controller,
 * so authentication has to be configured before them.
 */
package com.zenlario.hochzeit_android.DAGGER

import android.app.Application
import android.content.Context

import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderInterface

import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderInterface
import de.zenlario.hochzeit_android.FRAMEWORK.UserAuthentification.UserAuthentificationInterface
import de.zenlario.hochzeit_android.FRAMEWORK_AWS.AWSCognitoController
import de.zenlario.hochzeit_android.FRAMEWORK_AWS.AWSDynamoDBController
import de.zenlario.hochzeit_android.FRAMEWORK_AWS.AWSS3Controller

class App: Application () {

    companion object {
        /**
         * Stays uninitialized until setupDagger runs; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appComponent: AppComponent
    }

    private lateinit var context: Context
    private lateinit var authentificationProvider: UserAuthentificationInterface
    private lateinit var dataProvider: DataProviderInterface
    private lateinit var objectProvider: ObjectProviderInterface

    fun setupDagger(fromActivity: Context)
    {
        context = fromActivity

        authentificationProvider = AWSCognitoController()
        authentificationProvider.configure(fromActivity)

        this.dataProvider = AWSDynamoDBController()
        (dataProvider as AWSDynamoDBController).configure(authentificationProvider as AWSCognitoController)

        this.objectProvider = AWSS3Controller()
        (objectProvider as AWSS3Controller).configure(authentificationProvider as AWSCognitoController, fromActivity)

        // Each call builds a new component, so calling setupDagger again replaces the graph that
        // later injections use.
        appComponent = DaggerAppComponent.builder().appModule(AppModule(fromActivity, authentificationProvider, dataProvider, objectProvider)).build()
    }

}
