package unnamed;

import com.eltatec.app.data.AppSettings;

/** Outlined sequences shared by the shrunk composables. */
public final class OutlinedSequences {
    private OutlinedSequences() {
    }

    /** Spacer(Modifier.height(heightDp)), then the label for key. */
    public static String spacerThenLabel(p01 modifier, float heightDp, fe0 composer, AppSettings settings, String key) {
        d50.e(composer, vs1.g(modifier, heightDp));
        return settings.label(key);
    }

    /** Sets the node's composite key hash, then reconciles. */
    public static void setKeyHashThenReconcile(int keyHash, fe0 c1, ub setKeyHash, fe0 c2, h6 reconcileBlock) {
        p42.d(c1, setKeyHash, Integer.valueOf(keyHash));
        p42.c(c2, reconcileBlock);
    }
}
