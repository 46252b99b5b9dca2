/*
 * Draws one row of the full list for a given index. It reads the Book at that position and marks
 * the row as private for three personal section names. It keeps a remembered click action that
 * opens the book's detail, and hands all three to fragment.ExplorarItemRow. Change flags for scope
 * and index decide whether the body runs or the group is skipped.
 */
package com.example.appnovelero.ui.explore

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.example.appnovelero.dominio.model.Book

/** Contenido de cada elemento de la lista: fila del libro que abre su detalle al pulsarla. */
internal class FullListItemContent(
    private val items: List<Any?>,
    private val fragment: FullListFragment,
    private val seccion: String
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed1: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var changed = changed1
        // When the scope bits of changed1 are unset, this records 4 if the scope changed since the
        // last composition, else 2.
        if ((changed1 and 6) == 0) {
            changed = changed1 or if (composer.changed(scope)) 4 else 2
        }
        // The same is done for index: 32 if it changed, else 16. With changed1 = 0 and nothing
        // changed, changed ends as 18.
        if ((changed1 and 48) == 0) {
            changed = changed or if (composer.changed(index)) 32 else 16
        }
        // The body is skipped only when the masked flags equal 146 and the composer is skipping.
        // For example, 18 and 147 gives 18, so the row above still runs.
        if ((changed and 147) != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, changed, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // Every item must be a Book; any other element makes this cast throw.
            val libro = items[index] as Book
            composer.startReplaceGroup(474388797)
            sourceInformation(composer, "CN(libro)*200@8302L78,197@8075L305:FullListFragment.kt#lkwkwh")
            // Only these three section names mark the row as private; every other section, such as
            // Recientes, passes false.
            val esPrivado = seccion == "Libros Leídos" || seccion == "Mis Libros" || seccion == "Libros Publicados"
            sourceInformationMarkerStart(composer, 1816425219, "CC(remember):FullListFragment.kt#9igjgp")
            val invalid = composer.changedInstance(fragment) or composer.changed(libro)
            var rememberedValue = composer.rememberedValue()
            // The click lambda is rebuilt only when the fragment instance or the book changed, or
            // nothing was stored yet, so an unchanged row keeps the same onClick instance.
            if (invalid || rememberedValue == Composer.Empty) {
                rememberedValue = { fragment.irADetalleLibro(libro) }
                composer.updateRememberedValue(rememberedValue)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = rememberedValue as () -> Unit
            sourceInformationMarkerEnd(composer)
            fragment.ExplorarItemRow(libro, esPrivado, onClick, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
