/*
 * Maps a list index to the content type that contentType computes for that item.
 */
package com.example.appnovelero.ui.explore

internal class FullListItemsContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
