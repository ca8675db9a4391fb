/*
 * Checks the password rule built from a minimum length of 8 and four flags; each failing case
 * breaks exactly one rule and meets the others.
 */
package com.zenlario.hochzeit_android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.zenlario.hochzeit_android.FRAMEWORK_AWS.AWSCognitoController;

import kotlin.text.Regex;

import org.junit.Test;

public class PasswordPolicyTest {

    private final AWSCognitoController cognito = new AWSCognitoController();
    private final Regex policy = cognito.buildPasswordPolicy(8, true, true, true, true);

    @Test
    public void aPasswordThatMeetsEveryRulePasses() {
        assertTrue(cognito.evaluatePassword("Hochzeit2024!", policy));
        // The Ö is this password's only capital, so non-ASCII upper-case letters must satisfy the
        // rule.
        assertTrue(cognito.evaluatePassword("Ölbaum#7x", policy));
    }

    @Test
    public void aPasswordMissingOneRuleFails() {
        assertFalse("length", cognito.evaluatePassword("Ab1!xyz", policy));
        assertFalse("upper case", cognito.evaluatePassword("hochzeit2024!", policy));
        assertFalse("lower case", cognito.evaluatePassword("HOCHZEIT2024!", policy));
        assertFalse("digit", cognito.evaluatePassword("Hochzeit!!", policy));
        // A space does not count as a special character.
        assertFalse("special character", cognito.evaluatePassword("Hochzeit 2024", policy));
    }
}
