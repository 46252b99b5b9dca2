/*
 * Supplies a ViewModelProvider.Factory on demand from the hosting Activity; requireActivity throws
 * if the fragment is not attached.
 */
package com.example.appnovelero.ui.explore

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
