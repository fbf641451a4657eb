/*
 * Forces an update check and reports the result as a localized label in the given message state.
 */
package com.eltatec.app.ui.screens

import androidx.compose.runtime.MutableState
import com.eltatec.app.data.AppSettings
import com.eltatec.app.data.UpdateChecker

internal suspend fun checkForUpdate(checker: UpdateChecker, checkResultMessage: MutableState<String?>) {
    checker.forceCheck()
    // availableUpdate is read only after the suspending forceCheck returns, so a non-null value
    // selects the "found" label and null selects "up to date".
    checkResultMessage.value = if (checker.availableUpdate.value != null)
        AppSettings.INSTANCE.label("update_check_found") else AppSettings.INSTANCE.label("update_check_uptodate")
}
