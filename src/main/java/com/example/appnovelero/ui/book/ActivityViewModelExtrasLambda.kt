/*
 * Supplies CreationExtras for an activity-scoped ViewModel lookup from a fragment, preferring the
 * caller's producer over the host activity's defaults.
 */
package com.example.appnovelero.ui.book

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

// Lambda for extras that captures Fragment
internal class ActivityViewModelExtrasLambda(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // requireActivity throws while the fragment is detached.
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
