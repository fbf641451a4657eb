package unnamed;

import com.eltatec.app.ui.screens.RestAlertModalKt;

import kotlin.jvm.functions.Function0;

/** Merged `() -> Unit` lambdas; the id picks the body. */
public final class nd1 implements Function0<Object> {
    private final int id;

    public nd1(int id) {
        this.id = id;
    }

    @Override
    public Object invoke() {
        switch (id) {
            case 1: return RestAlertModalKt.b();
            default: throw new IllegalStateException("nd1: unknown id " + id);
        }
    }
}
