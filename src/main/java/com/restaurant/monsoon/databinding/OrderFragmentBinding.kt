/*
 * Binds the order screen's view model to its WebView and progress bar: setting viewModel installs
 * the page client and observes url and hideProgressbar, each change sets a dirty bit, and
 * executeBindings applies only the dirty values on the next rebind.
 */
package com.restaurant.monsoon.databinding

import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.restaurant.monsoon.R
import com.restaurant.monsoon.viewmodel.OrderViewModel

// Written by hand in place of the data binding compiler's output.
class OrderFragmentBinding(bindingComponent: DataBindingComponent?, root: View) : ViewDataBinding(bindingComponent, root, 2) {
    private val webView = root.requireViewById<WebView>(R.id.webView)
    private val progressBar = root.requireViewById<ProgressBar>(R.id.progressBar)
    /**
     * Bit 0 (value 1) marks url and bit 1 (value 2) marks hideProgressbar, matching the local
     * field ids registered in the setter; 3 marks both.
     */
    private var dirtyFields = 0

    var viewModel: OrderViewModel? = null
        set(value) {
            field = value
            value?.let { webView.webViewClient = it.webViewClient }
            updateLiveDataRegistration(0, value?.url)
            updateLiveDataRegistration(1, value?.hideProgressbar)
            invalidateAll()
        }

    init {
        setRootTag(root)
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        // Field id 1 sets value 2; returning true asks ViewDataBinding to schedule a rebind.
        dirtyFields = dirtyFields or (1 shl localFieldId)
        return true
    }

    override fun executeBindings() {
        val changed = dirtyFields
        // Cleared before applying, so a change arriving during this pass marks a fresh bit and
        // triggers another.
        dirtyFields = 0
        if (changed and 1 != 0) viewModel?.url?.value?.let { webView.loadUrl(it) }
        if (changed and 2 != 0) viewModel?.hideProgressbar?.value?.let { progressBar.visibility = it }
    }

    override fun invalidateAll() {
        dirtyFields = 3
        requestRebind()
    }

    override fun hasPendingBindings() = dirtyFields != 0

    override fun setVariable(variableId: Int, value: Any?) = false
}
