package com.example.appnovelero.ui.explore

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Devuelve el ViewModelStore de la Activity que aloja el fragmento.
 */
internal class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : Function0<ViewModelStore> {
    /**
     * Uses the activity's store, so the ViewModel is shared across its fragments; throws if
     * detached.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
