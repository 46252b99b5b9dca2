package com.example.appnovelero.ui.book

import com.example.appnovelero.ui.book.ReaderFragment.MeasuredPage

// Key lambda that applies the given key function to the item at the index
internal class ReaderPagesKeyLambda(
    private val key: (Int, MeasuredPage) -> Any,
    private val items: List<MeasuredPage>
) : (Int) -> Any {
    /**
     * Keys must be unique within the list; lazy lists throw on duplicate keys.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
