// Stand-in for androidx.compose.ui.graphics.Path (readable shrunk name Path).
package unnamed

interface Path
