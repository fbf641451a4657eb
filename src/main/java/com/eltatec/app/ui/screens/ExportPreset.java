package com.eltatec.app.ui.screens;

import unnamed.d50;
import unnamed.j70;

enum ExportPreset {
    THIS_MONTH,
    LAST_MONTH,
    CUSTOM,
    ALL;

    /**
     * Built once from values(); getEntries() returns that same object on every call.
     */
    private static final j70 entries = d50.p(values());

    public static j70 getEntries() {
        return entries;
    }
}
