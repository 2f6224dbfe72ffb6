/*
 * Shows a titled message whose single OK button only dismisses it.
 */
package com.restaurant.monsoon.utils

import android.app.AlertDialog
import android.content.Context

fun alertDialog(context: Context, title: String, message: String) {
    AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
}
