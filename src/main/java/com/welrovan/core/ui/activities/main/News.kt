package com.welrovan.core.ui.activities.main

/**
 * One news item: its text and the URL of its image.
 */
class News(
    val text: String,
    val image: String
)
