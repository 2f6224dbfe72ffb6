/*
 * Login screen reused unchanged under a separate activity name.
 */
package com.restaurant.monsoon.ui.activity

class SignupActivity : LoginActivity()
