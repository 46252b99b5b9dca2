/*
 * Hands out the host activity's ViewModelStore, so ViewModels kept there are shared with the
 * activity.
 */
package com.example.appnovelero.ui.book

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

// Lambda for viewModelStore that captures Fragment
internal class ActivityViewModelStoreLambda(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
