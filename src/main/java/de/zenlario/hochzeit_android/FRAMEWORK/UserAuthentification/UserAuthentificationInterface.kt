package de.zenlario.hochzeit_android.FRAMEWORK.UserAuthentification

import android.content.Context

interface UserAuthentificationInterface {
    /**
     * Configures the user authentification facility, such as credentials or control settings.
     * @param context
     * The application context.
     */
    fun configure(context: Context)

    /**
     * Logs a given user in.
     * @param username
     * The username.
     * @param password
     * The password.
     * @param completion
     * The completion handler to perform further activities in the application.
     */
    fun login(username: String, password: String, completion: (LoginResult) -> Unit)

    /**
     * Registers a new user.
     * @param username
     * The username of the new user.
     * @param password
     * The password for the new account.
     * @param email
     * The email of the new user.
     * @param completion
     * The completion handler to perform further activities in the application.
     * @exception NoSuchMethodException
     * You must implement this function in the user authentification facility controller.
     */
    fun register(username: String, password: String, email: String, completion: (LoginResult) -> Unit){
        // Default bodies throw so that an implementation not supporting this operation fails
        // loudly instead of silently skipping the completion.
        throw NoSuchMethodException("You have to implement this function before usage.")
    }

    /**
     * Confirms the registration with a previously generated and delivered token.
     * @param username
     * The username of the new user.
     * @param code
     * The token for the verification.
     * @param completion
     * The completion handler to perform further activities in the application.
     * @exception NoSuchMethodException
     * You must implement this function in the user authentification facility controller.
     */
    fun confirmRegistration(username: String, code: String, completion: (LoginResult) -> Unit) {
        throw NoSuchMethodException("You have to implement this function before usage.")
    }

    /**
     * Sends a new forgot password request to the given facility.
     * @param username
     * The username of the user.
     * @param mailaddress
     * The email of the user.
     * @param completion
     * The completion handler to perform further activities in the application.
     * @exception NoSuchMethodException
     * You must implement this function in the user authentification facility controller.
     */
    fun forgotPassword(username: String, mailaddress: String, completion: (Boolean) -> Unit) {
        throw NoSuchMethodException("You have to implement this function before usage.")
    }

    /**
     * Sends a new forgot password confirm with the given token from the forgot password request to the given facility.
     * @param confirmationCode
     * The code for the confirmation.
     * @param proposedPassword
     * The new password for the user.
     * @param completion
     * The completion handler to perform further activities in the application.
     * @exception NoSuchMethodException
     * You must implement this function in the user authentification facility controller.
     */
    fun confirmForgotPassword(confirmationCode: String, proposedPassword: String, completion: (Boolean) -> Unit) {
        throw NoSuchMethodException("You have to implement this function before usage.")
    }

    /**
     * Returns the username of the currently logged in user.
     * @return the username of the currently logged in user or null if no user is logged in currently.
     */
    fun getCurrentUsername(): String?

    /**
     * Returns the current username as a registration suggestion.
     * @return the username of the currently logged in user or null if no user is logged in currently or no user was logged in before.
     * @exception NoSuchMethodException
     * You must implement this function in the user authentification facility controller.
     */
    fun getLastUsername(): String? {
        throw NoSuchMethodException("You have to implement this function before usage.")
    }

    /**
     * Returns the current password as a registration suggestion.
     * @return the password of the currently logged in user or null if no user is logged in currently or no user was logged in before.
     * @exception NoSuchMethodException
     * You must implement this function in the user authentification facility controller.
     */
    fun getLastPassword(): String? {
        throw NoSuchMethodException("You have to implement this function before usage.")
    }

    /**
     * Resends the registration confirmation code.
     * @exception NoSuchMethodException
     * You must implement this function in the user authentification facility controller.
     */
    fun resendConfirmationCode(completion: (Boolean) -> Unit) {
       throw NoSuchMethodException("You have to implement this function before usage.")
    }

    /**
     * Resets the password for the current user.
     * @exception NoSuchMethodException
     * You must implement this function in the user authentification facility controller.
     */
    fun setNewPassword(newPassword: String) {
        throw NoSuchMethodException("You have to implement this function before usage.")
    }

    /**
     * Creates a password policy regular expression based on the given parameters.
     * @param minimumLength
     * The minimum length of the password.
     * @param uppercaseLetterRequired
     * Defines if a uppercase is required.
     * @param lowercaseLetterRequired
     * Defines if a lowercase is required.
     * @param numberRequired
     * Defines if a number is required.
     * @param specialCharacterRequired
     * Defines if a special character is required.
     * @return Regex to be used on a new password.
     */
    fun buildPasswordPolicy(minimumLength: Int, uppercaseLetterRequired: Boolean, lowercaseLetterRequired: Boolean, numberRequired: Boolean, specialCharacterRequired: Boolean): Regex {
        // Each required character class adds a lookahead that scans the whole input without
        // consuming it, so the conditions can appear in any order.
        var conditions = ""
        if (uppercaseLetterRequired) {
            // Umlauts are listed explicitly because the ASCII range A-Z does not contain them.
            conditions = conditions + "(?=.*?[A-ZÄÜÖ])"
        }
        if (lowercaseLetterRequired) {
            conditions = conditions + "(?=.*?[a-zäüöß])"
        }
        if (numberRequired) {
            conditions = conditions + "(?=.*?[0-9])"
        }
         if (specialCharacterRequired) {
            // Any character that is neither a word character nor whitespace counts as special, so
            // a space never satisfies this rule.
            conditions += "(?=.*?[^\\w\\s])"
        }
        // The final part consumes the whole password and enforces the length, e.g. minimumLength 8
        // gives ".{8,}"; a minimumLength of zero accepts an empty password when no other rule is
        // set.
        conditions += ".{$minimumLength,}"
        return Regex(conditions)
    }

    /**
     * Logs the current user out and clears all credentials.
     */
    fun logout()

    /**
     * Evaluates a given password with a policy.
     * @param password The password you want to evaluate.
     * @param withPolicy The policy regular expression.
     * @see buildPasswordPolicy()
     * @return
     * Returns true if the given password matches the policy, false for mismatch.
     */
    fun evaluatePassword(password: String, withPolicy: Regex): Boolean {
        // matches requires the whole string to fit, which holds here because the trailing ".{n,}"
        // spans the full input; "." does not match line breaks, so a password with a newline
        // fails.
        return withPolicy.matches(password)
    }
}
