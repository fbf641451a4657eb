package com.eltatec.app.ui.screens

import androidx.compose.runtime.MutableState

// Sets the trip the client-name dialog should target and opens the dialog.
internal suspend fun setClientDialogTarget(
    pendingBusinessTripId: MutableState<Any?>,
    showClientDialog: MutableState<Any?>,
    target: Long?,
) {
    // The target is stored before the dialog opens, so the dialog sees it when shown.
    setPendingBusinessTripId(pendingBusinessTripId, target)
    setShowClientDialog(showClientDialog, true)
}
