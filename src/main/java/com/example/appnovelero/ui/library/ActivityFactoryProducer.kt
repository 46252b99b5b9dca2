/*
 * Returns the host activity's default view-model factory, so view models scoped to the activity
 * are built with it; the fragment must be attached.
 */
package com.example.appnovelero.ui.library

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityFactoryProducer(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
