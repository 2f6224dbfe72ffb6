/*
 * Stores and reads the login email and password in the given preferences; a missing value reads
 * back as "0".
 */
package com.restaurant.monsoon.utils

import android.content.SharedPreferences

object PreferenceHelper {
    fun getUserEmail(prefs: SharedPreferences) = prefs.getString("email", "0")
    fun getPassword(prefs: SharedPreferences) = prefs.getString("password", "0")
    fun setUserEmail(prefs: SharedPreferences, email: String) = prefs.edit().putString("email", email).apply()
    fun setPassword(prefs: SharedPreferences, password: String) = prefs.edit().putString("password", password).apply()
}
