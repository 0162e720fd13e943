/*
 * Describes one server entry; player counts are mutable, other fields fixed.
 */
package com.welrovan.core.ui.activities.main

class Server(
    val address: String,
    var players: Int,
    var maxplayers: Int,
    val gamemode: String,
    val api: String,
    val code: String
)
