package com.example.appnovelero.ui.explore

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

/** Extras enlazados a la Activity (manteniendo la lógica de extrasProducer). */
internal class ActivityViewModelExtrasProvider(
    private val extrasProducer: Function0<CreationExtras>?,
    private val fragment: Fragment
) : Function0<CreationExtras> {
    /**
     * A supplied producer always wins; the activity's default extras are used only when none is
     * given.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke()
        ?: fragment.requireActivity().defaultViewModelCreationExtras
}
