package com.eltatec.app.ui.screens

import unnamed.StateSlot

// Sets the trip the client-name dialog should target and opens the dialog.
internal suspend fun setClientDialogTarget(
    pendingBusinessTripId: StateSlot,
    showClientDialog: StateSlot,
    target: Long?,
) {
    // The target is stored before the dialog opens, so the dialog sees it when shown.
    setPendingBusinessTripId(pendingBusinessTripId, target)
    setShowClientDialog(showClientDialog, true)
}
