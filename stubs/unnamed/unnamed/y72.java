// Stand-in for kotlin.Unit (shrunk name y72): the value every shrunk lambda body returns.
package unnamed;

public final class y72 {
    public static final y72 a = new y72();

    private y72() {
    }

    @Override
    public String toString() {
        return kotlin.Unit.INSTANCE.toString();
    }
}
