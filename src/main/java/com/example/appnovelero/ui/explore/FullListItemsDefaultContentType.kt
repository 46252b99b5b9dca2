package com.example.appnovelero.ui.explore

/** Tipo de contenido por defecto: null para cualquier elemento. */
internal object FullListItemsDefaultContentType : Function1<Any?, Any?> {
    /**
     * Every item gets null, so all rows share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
