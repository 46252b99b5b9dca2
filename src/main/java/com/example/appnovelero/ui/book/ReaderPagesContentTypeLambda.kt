package com.example.appnovelero.ui.book

import com.example.appnovelero.ui.book.ReaderFragment.MeasuredPage

// ContentType lambda that reads the item at the index and reports no content type
internal class ReaderPagesContentTypeLambda(private val items: List<MeasuredPage>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Throws on an out-of-range index; null puts every item in one shared content type.
        items[index]
        return null
    }
}
