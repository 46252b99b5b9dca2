/*
 * Produces the host activity's default ViewModelProvider.Factory each time it is invoked, so
 * activity-scoped ViewModels are built by the activity's factory.
 */
package com.example.appnovelero.ui.book

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

// Lambda for factory that captures Fragment
internal class ActivityViewModelFactoryLambda(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
