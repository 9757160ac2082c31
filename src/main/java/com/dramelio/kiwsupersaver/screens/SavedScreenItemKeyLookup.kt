package com.dramelio.kiwsupersaver.screens

import java.io.File

// Maps a grid index to the key of the item at that position.
class SavedScreenItemKeyLookup(
    private val key: (File) -> Any,
    private val items: List<File>,
) : (Int) -> Any {

    /**
     * Throws if index is outside items, so items must be the same list the grid was given.
     */
    override fun invoke(index: Int): Any =
        key(items[index])

}
