package com.dramelio.kiwsupersaver.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import java.io.File

// Maps a grid index to the span of the item at that position.
class SavedScreenItemSpanLookup(
    private val span: LazyGridItemSpanScope.(File) -> GridItemSpan,
    private val items: List<File>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    /**
     * The scope is passed as the receiver of span, letting the span lambda read grid properties
     * such as the line span; index must be within items.
     */
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int): GridItemSpan =
        scope.span(items[index])

}
