// Stand-in for androidx.compose.foundation.layout.BoxScope (shrunk name ak): align a child in its Box.
package unnamed;

public interface ak {
    /** Modifier.align(alignment) */
    p01 a(p01 modifier, bj alignment);
}
