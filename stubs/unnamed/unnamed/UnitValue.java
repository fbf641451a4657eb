// Stand-in for kotlin.Unit (shrunk name UnitValue): Unit.INSTANCE itself.
package unnamed;

public final class UnitValue {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;

    private UnitValue() {
    }
}
