// Stand-in for androidx.compose.ui.graphics.vector.VectorKt (shrunk name v82): `a` is DefaultFillType (PathFillType.NonZero).
package unnamed

object v82 {
    @JvmField
    val a: Int = 0
}
