// Stand-in for the icon cache of Icons.Filled.EmojiEvents (shrunk name y30): the app builds the vector once into `a`.
package unnamed

object y30 {
    @JvmField
    var a: aj0? = null
}
