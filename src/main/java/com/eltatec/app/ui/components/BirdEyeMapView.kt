/*
 * Shows a non-interactive osmdroid map centred on a moving position, with a blue dot marking it.
 * The composable runs the global osmdroid and tile-cache setup, then builds one MapView inside
 * remember and hands that view to AndroidView. Separate LaunchedEffects, keyed on theme darkness,
 * zoom and coordinates, change that same view: they invert the tiles, set the zoom, and animate
 * the map to a new position while moving the marker. The marker is found again by a fixed id on
 * each update, so only one is ever added. The view is detached when the composable leaves
 * composition.
 */
package com.eltatec.app.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import java.io.File
import org.osmdroid.config.Configuration
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.CustomZoomButtonsController
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.TilesOverlay

/**
 * The lookup below matches on this id, so a position update moves the existing marker instead of
 * adding another one.
 */
private const val CAR_MARKER_ID = "bird_eye_car"

@Composable
fun BirdEyeMapView(
    latitude: Double,
    longitude: Double,
    zoomLevel: Double = 9.5,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The theme counts as dark when the background luminance is below half; a near-black
    // background with luminance 0.02 gives true.
    val darkMap = MaterialTheme.colorScheme.background.luminance() < 0.5f

    // With no keys, remember builds the view only once, so later changes reach it only through the
    // effects below.
    val mapView = remember {
        // This runs before the MapView is constructed, so the view is created with the cache and
        // user agent already set.
        initOsmdroid(context)
        createBirdEyeMap(context, zoomLevel, darkMap)
    }

    // Invert tiles when dark theme
    LaunchedEffect(darkMap) {
        mapView.overlayManager.tilesOverlay.setColorFilter(
            if (darkMap) TilesOverlay.INVERT_COLORS else null
        )
        mapView.invalidate()
    }

    LaunchedEffect(zoomLevel) {
        mapView.controller.setZoom(zoomLevel)
    }

    // Update car position when lat/lon changes
    LaunchedEffect(latitude, longitude) {
        // The point (0.0, 0.0) is treated as no position yet, so the map stays put and no marker
        // is created.
        if (latitude == 0.0 && longitude == 0.0) return@LaunchedEffect
        val point = GeoPoint(latitude, longitude)
        // Moves the map over 300 ms and applies zoomLevel again.
        mapView.controller.animateTo(point, zoomLevel, 300L)

        val carMarker = mapView.overlays
            .filterIsInstance<Marker>()
            .firstOrNull { it.id == CAR_MARKER_ID }

        if (carMarker != null) {
            carMarker.position = point
        } else {
            Marker(mapView).apply {
                id = CAR_MARKER_ID
                position = point
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                icon = createCarIcon(context)
                // With a null info window, tapping the marker opens no popup.
                infoWindow = null
            }.also { mapView.overlays.add(it) }
        }
        mapView.invalidate()
    }

    DisposableEffect(Unit) {
        // The key is Unit, so this effect never restarts and onDetach runs once, on leaving
        // composition.
        onDispose { mapView.onDetach() }
    }

    // The factory returns the remembered instance, so the hosted view is the one the effects
    // change.
    AndroidView(
        factory = { mapView },
        modifier = modifier,
    )
}

private fun createBirdEyeMap(context: Context, zoom: Double, isDark: Boolean): MapView {
    return MapView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        setTileSource(TileSourceFactory.MAPNIK)
        if (isDark) {
            overlayManager.tilesOverlay.setColorFilter(TilesOverlay.INVERT_COLORS)
        }
        // Disabling gestures, wraparound, rotation and the zoom buttons keeps the view under code
        // control only.
        setMultiTouchControls(false)
        isHorizontalMapRepetitionEnabled = false
        isVerticalMapRepetitionEnabled = false
        mapOrientation = 0f
        controller.setZoom(zoom)
        zoomController.setVisibility(CustomZoomButtonsController.Visibility.NEVER)
        // Tiles may be downloaded into the cache folder chosen in initOsmdroid.
        setUseDataConnection(true)
        isTilesScaledToDpi = true
    }
}

private fun createCarIcon(context: Context): BitmapDrawable {
    // Converts 20 dp to pixels; at a density of 2.75 this gives 55 px, and every radius below
    // scales from it.
    val size = (20 * context.resources.displayMetrics.density).toInt()
    val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val cx = size / 2f
    val cy = size / 2f
    val radius = size / 2f

    // Translucent blue outer halo
    val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x402196F3 // blue at 25% alpha
        style = Paint.Style.FILL
    }
    canvas.drawCircle(cx, cy, radius, ringPaint)

    // Solid blue inner dot
    val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF2196F3.toInt()
        style = Paint.Style.FILL
    }
    // The dot uses 60% of the radius, and the border is drawn on its edge with a stroke of 20% of
    // the radius.
    canvas.drawCircle(cx, cy, radius * 0.6f, circlePaint)

    // White border ring
    val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        style = Paint.Style.STROKE
        strokeWidth = radius * 0.2f
    }
    canvas.drawCircle(cx, cy, radius * 0.6f, borderPaint)

    return BitmapDrawable(context.resources, bitmap)
}

private fun initOsmdroid(context: Context) {
    val config = Configuration.getInstance()
    // Stored osmdroid settings are loaded first, so the assignments below override them.
    config.load(context, context.getSharedPreferences("osmdroid", 0))
    config.userAgentValue = context.packageName

    val cacheDir = File(context.cacheDir, "osmdroid_tiles")
    if (!cacheDir.exists()) cacheDir.mkdirs()
    config.osmdroidTileCache = cacheDir
    config.tileFileSystemCacheMaxBytes = 100L * 1024 * 1024 // 100 MB
    config.tileFileSystemCacheTrimBytes = 80L * 1024 * 1024 // trim to 80 MB
    // 30 days is 2,592,000,000 ms, which is above Int's maximum, so the Long suffix keeps this
    // from overflowing.
    config.expirationOverrideDuration = 30L * 24 * 60 * 60 * 1000 // keep tiles 30 days
}
