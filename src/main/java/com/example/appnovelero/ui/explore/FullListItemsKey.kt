/*
 * Turns a list index into the key computed from that item.
 */
package com.example.appnovelero.ui.explore

internal class FullListItemsKey(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
