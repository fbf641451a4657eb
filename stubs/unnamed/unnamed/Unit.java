// Stand-in for kotlin.Unit (shrunk name Unit): the value the readable-scheme lambda bodies return.
package unnamed;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }

    @Override
    public String toString() {
        return kotlin.Unit.INSTANCE.toString();
    }
}
