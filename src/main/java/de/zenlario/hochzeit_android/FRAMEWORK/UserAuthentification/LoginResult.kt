/*
 * Holds the outcome flags that authentication calls hand to their completion handlers.
 */
package de.zenlario.hochzeit_android.FRAMEWORK.UserAuthentification

class LoginResult {
    var completed: Boolean = false
    var failed: Boolean = false
    var newPasswordRequired: Boolean = false
    var confirmationRequired: Boolean = false
}
