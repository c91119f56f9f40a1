/*
 * Gives subclasses two ways to build their view. A subclass that returns a layout id gets it
 * inflated, then bindViews and then bindListeners, in that order. A subclass that returns 0 builds
 * its own view.
 */
package app.init

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    /** 0: no layout of its own (the fragment overrides onCreateView) */
    open fun getLayoutId(): Int = 0

    open fun bindViews(view: View?) {}

    open fun bindListeners() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = getLayoutId()
        // With 0 the Fragment default runs, and neither hook is called.
        if (layoutId == 0) return super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(layoutId, container, false)
        bindViews(view)
        bindListeners()
        return view
    }
}
