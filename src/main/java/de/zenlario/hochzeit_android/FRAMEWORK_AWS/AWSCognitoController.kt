/*
 * Logs users in against a Cognito user pool and turns the SDK's callback-driven sign-in into a
 * LoginResult for the caller. configure must run first: it creates the caching credentials
 * provider and the pool, and while pool is null, login starts nothing and its completion is never
 * called. login keeps the password and completion handler in fields, then starts a background
 * session fetch. The shared handler reads those fields back: it supplies the password on request,
 * and each outcome builds a fresh LoginResult for the stored completion. On success the session
 * goes into currSession, whose setter hands the ID token to the credentials provider.
 */
package de.zenlario.hochzeit_android.FRAMEWORK_AWS

import android.content.Context
import com.amazonaws.ClientConfiguration
import com.amazonaws.auth.AnonymousAWSCredentials
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.cognitoidentityprovider.AmazonCognitoIdentityProviderClient
import de.zenlario.hochzeit_android.FRAMEWORK.UserAuthentification.LoginResult
import de.zenlario.hochzeit_android.FRAMEWORK.UserAuthentification.UserAuthentificationInterface

/**
 * Controller class that logs users in on the AWS Cognito IDP.
 */
class AWSCognitoController : UserAuthentificationInterface {

    /**
     * The identity provider endpoint.
     */
    private val endpoint = "cognito-idp.eu-central-1.amazonaws.com"

    /**
     * The identity provider user pool ID.
     */
    private val userPoolID = "YOUR_USER_POOL_ID"

    /**
     * The identity provider identity pool ID.
     */
    private val identityPoolID = "YOUR_IDENTITY_POOL_ID"

    /**
     * The identity provider app client ID.
     */
    private val appClientID = "YOUR_APP_CLIENT_ID"

    /**
     * The identity provider app client secret.
     */
    private val appClientSecret = "YOUR_APP_CLIENT_SECRET"

    /**
     * The region the identity provider endpoint is located in.
     */
    val region = Regions.EU_CENTRAL_1

    /**
     * Amazon Cognito User Pool or null.
     */
    var pool: CognitoUserPool? = null

    /**
     * The credential provider or null.
     */
    var credentialsProvider: CognitoCachingCredentialsProvider? = null

    /**
     * The current active user or null.
     */
    var user: CognitoUser? = null

    /**
     * The current user session or null.
     */
    var currSession: CognitoUserSession? = null
        set(session) {
            field = session
            if (session != null) {
                // The key joins the endpoint and pool ID, which is the form identity pools expect
                // for a user-pool login.
                val key = "$endpoint/$userPoolID"
                val value = session.idToken.jwtToken
                val logins = HashMap<String, String>()
                logins[key] = value
                // The new map replaces any earlier logins; before configure the provider is null
                // and the token is not passed on.
                if (credentialsProvider != null) credentialsProvider!!.logins = logins
            }
        }

    /**
     * The current password during the login process.
     */
    private var password: String? = null

    /**
     * Set by login before the session fetch starts, so every handler callback finds it
     * initialised.
     */
    private lateinit var loginCompletionHandler: (LoginResult) -> Unit

    override fun configure(context: Context) {
        credentialsProvider = CognitoCachingCredentialsProvider(context, identityPoolID, region)

        val clientConfiguration = ClientConfiguration()
        // The client uses anonymous credentials and is pointed at the same region as the
        // credentials provider.
        val identityProvider = AmazonCognitoIdentityProviderClient(AnonymousAWSCredentials(), clientConfiguration)
        identityProvider.setRegion(Region.getRegion(region))
        pool = CognitoUserPool(context, userPoolID, appClientID, appClientSecret, identityProvider)
    }

    override fun login(username: String, password: String, completion: (LoginResult) -> Unit) {
        // Both fields must be set before the fetch begins, because the handler callbacks read
        // them.
        this.loginCompletionHandler = completion
        this.password = password
        this.user = pool?.getUser(username)
        this.user?.getSessionInBackground(authenticationHandler)
    }

    override fun logout() {
        // currSession is not cleared here and keeps the last session.
        user?.signOut()
        user = null
    }

    /**
     * Returns the name given to getUser, or null before login or after logout.
     */
    override fun getCurrentUsername(): String? = user?.userId

    /**
     * A single handler serves every login call and reports to whichever completion the latest
     * login stored.
     */
    private var authenticationHandler = object : AuthenticationHandler {
        override fun onSuccess(userSession: CognitoUserSession?, newDevice: CognitoDevice?) {
            // Assigning through the setter also passes the ID token on to the credentials
            // provider.
            currSession = userSession
            val loginResult = LoginResult()
            loginResult.completed = true
            loginCompletionHandler(loginResult)
        }

        override fun onFailure(e: Exception) {
            val loginResult = LoginResult()
            // Every exception maps to the failed flag alone, and the exception itself is not
            // forwarded.
            loginResult.failed = true
            loginCompletionHandler(loginResult)
        }

        override fun authenticationChallenge(continuation: ChallengeContinuation?) {
            // Not handled
        }

        override fun getAuthenticationDetails(authenticationContinuation: AuthenticationContinuation, username: String) {
            // Uses the password kept by login; the null third argument sends no validation data.
            val authenticationDetails = AuthenticationDetails(username, password, null)
            authenticationContinuation.setAuthenticationDetails(authenticationDetails)
            // Resumes the SDK flow, which then ends in onSuccess, onFailure or one of the
            // challenge callbacks.
            authenticationContinuation.continueTask()
        }

        override fun getMFACode(multiFactorAuthenticationContinuation: MultiFactorAuthenticationContinuation) {
            // A second factor is only reported to the caller as a required confirmation
            val loginResult = LoginResult()
            loginResult.confirmationRequired = true
            loginCompletionHandler(loginResult)
        }
    }
}
