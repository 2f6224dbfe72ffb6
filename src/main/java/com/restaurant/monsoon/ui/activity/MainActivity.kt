/*
 * Shows the order fragment full-screen; it is added only on first creation, since after recreation
 * the fragment manager restores the one already added.
 */
package com.restaurant.monsoon.ui.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.restaurant.monsoon.ui.fragment.OrderFragment

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, OrderFragment()).commit()
        }
    }
}
