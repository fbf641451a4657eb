/*
 * Orders files by last-modified time, oldest first, so sorting a file array puts the least
 * recently touched files at the front.
 */
package com.eltatec.app.data;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

final class LastModifiedComparator<T> implements Comparator<File> {
    @Override
    public final int compare(File a, File b) {
        return ComparisonsKt.compareValues(a.lastModified(), b.lastModified());
    }

    LastModifiedComparator() {
    }
}
