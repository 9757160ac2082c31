package com.dramelio.kiwsupersaver.screens

import java.io.File

// Maps a grid index to the content type of the item at that position.
class SavedScreenItemContentTypeLookup(
    private val contentType: (File) -> Any?,
    private val items: List<File>,
) : (Int) -> Any? {

    /**
     * A null result is passed straight through to the grid.
     */
    override fun invoke(index: Int): Any? =
        contentType(items[index])

}
