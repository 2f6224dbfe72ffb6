/*
 * Collects an email and password and, when both are filled, stores them and announces a successful
 * login before closing; SignupActivity reuses it unchanged.
 */
package com.restaurant.monsoon.ui.activity

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.restaurant.monsoon.R
import com.restaurant.monsoon.utils.PreferenceHelper
import com.restaurant.monsoon.utils.RxBus
import com.restaurant.monsoon.utils.RxBusEvent
import com.restaurant.monsoon.utils.alertDialog

open class LoginActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity)
        val email = requireViewById<EditText>(R.id.email)
        val password = requireViewById<EditText>(R.id.password)
        requireViewById<Button>(R.id.submit).setOnClickListener {
            // If either field is empty the user is alerted, nothing is stored and the screen stays
            // open.
            if (email.text.isEmpty() || password.text.isEmpty()) {
                alertDialog(this, "Attention", "Please enter your email and password")
            } else {
                val prefs = getSharedPreferences("INFORMATION", MODE_PRIVATE)
                PreferenceHelper.setUserEmail(prefs, email.text.toString())
                PreferenceHelper.setPassword(prefs, password.text.toString())
                // Published only after both values are written, so a listener reading the
                // preferences on this event sees them.
                RxBus.publish(RxBusEvent.login(true))
                finish()
            }
        }
    }
}
