package com.dramelio.kiwsupersaver.screens

// Default per-item lambda for the grid; always yields null.
object SavedScreenItemDefaultKey : (Any?) -> Any? {
    /**
     * Yields null whatever the argument is.
     */
    override fun invoke(it: Any?): Any? = null
}
