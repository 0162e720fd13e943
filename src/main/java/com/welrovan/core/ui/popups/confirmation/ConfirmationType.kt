/*
 * Names the permission requests and the game, file and launcher install or update prompts to
 * confirm.
 */
package com.welrovan.core.ui.popups.confirmation

enum class ConfirmationType {
    REQUEST_WRITE_EXTERNAL_STORAGE,
    REQUEST_RECORD_AUDIO,

    REQUEST_INSTALL_GAME,
    REQUEST_UPDATE_GAME,

    REQUEST_UPDATE_FILES,
    REQUEST_UPDATE_EXTRA_MATERIALS,

    REQUEST_INSTALL_LAUNCHER,
    REQUEST_UPDATE_LAUNCHER,
    REQUEST_RETRY_UPDATE_LAUNCHER
}
