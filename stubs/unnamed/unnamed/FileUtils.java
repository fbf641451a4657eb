// Stand-in for kotlin.io.FilesKt (shrunk name FileUtils): readText, writeText, extension (UTF-8).
package unnamed;

import java.io.File;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public final class FileUtils {
    private FileUtils() {
    }

    public static String readText(File f) {
        return FilesKt.readText(f, Charsets.UTF_8);
    }

    public static void writeText(File f, String text) {
        FilesKt.writeText(f, text, Charsets.UTF_8);
    }

    public static String extensionOf(File f) {
        return FilesKt.getExtension(f);
    }
}
