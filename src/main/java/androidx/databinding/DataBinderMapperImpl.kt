/*
 * Maps layout ids to binding classes for the data binding runtime; only the order fragment layout
 * is known, so every other lookup falls back to null or 0.
 */
package androidx.databinding

import android.view.View
import com.restaurant.monsoon.R
import com.restaurant.monsoon.databinding.OrderFragmentBinding

// Written by hand in place of the data binding compiler's output.
interface DataBindingComponent

class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(bindingComponent: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        if (layoutId == R.layout.order_fragment) OrderFragmentBinding(bindingComponent, view) else null

    /**
     * Merged multi-root layouts are never bound here.
     */
    override fun getDataBinder(bindingComponent: DataBindingComponent?, views: Array<View>, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?) = 0

    override fun convertBrIdToString(localId: Int): String? = null
}
