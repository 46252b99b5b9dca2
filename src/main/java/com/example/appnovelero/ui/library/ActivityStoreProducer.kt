/*
 * Hands out the host activity's view-model store, so view models obtained through it are shared
 * with the activity rather than tied to the fragment.
 */
package com.example.appnovelero.ui.library

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * Producers como clases top-level.
 */
internal class ActivityStoreProducer(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
