/*
 * Declares four constants, THIS_MONTH, LAST_MONTH, CUSTOM and ALL, and builds their EnumEntries
 * list once in a static field that getEntries returns.
 */
package com.eltatec.app.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum ExportPreset {
    THIS_MONTH,
    LAST_MONTH,
    CUSTOM,
    ALL;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
