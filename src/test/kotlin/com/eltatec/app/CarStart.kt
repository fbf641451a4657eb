package com.eltatec.app

import android.content.Intent
import android.location.Address
import androidx.car.app.SessionInfo
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.PaneTemplate
import androidx.car.app.model.Template
import androidx.car.app.testing.SessionController
import androidx.car.app.testing.ScreenController
import androidx.car.app.testing.TestCarContext
import androidx.car.app.testing.TestScreenManager
import androidx.lifecycle.Lifecycle
import com.eltatec.app.carapp.EltaTecCarAppService
import com.eltatec.app.carapp.MainCarScreen
import com.eltatec.app.engine.EngineHolder
import com.eltatec.app.ui.PhoneHost
import java.io.File
import java.util.Locale
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * THE CAR START: plays the Android Auto head unit with app-testing's TestCarContext. It creates
 * the app's CarAppService, its Session (which starts the engine) and so MainCarScreen, feeds the
 * GPS fixes of the route file (system property `route`, default stubs/data/route.csv) through
 * Robolectric's location shadow with simulated time between them, and prints the rows of each
 * template the screen returns. Run only on purpose: `-Dtest=CarStart`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "fr-rFR") // a phone set to French, France: metric units
class CarStart {
    private val root = File(System.getProperty("stub.data", "stubs/data")).absoluteFile.parentFile.parentFile

    @Test
    fun start() {
        PhoneHost.prepare()
        val routeName = System.getProperty("route")?.takeIf { it.isNotBlank() } ?: "stubs/data/route.csv"
        val route = File(routeName).let { if (it.isAbsolute) it else File(root, routeName) }

        val carContext = TestCarContext.createCarContext(PhoneHost.app)
        val service = Robolectric.setupService(EltaTecCarAppService::class.java)
        val session = service.onCreateSession(SessionInfo.DEFAULT_SESSION_INFO)
        SessionController(session, carContext, Intent()).moveToState(Lifecycle.State.RESUMED)
        val screen = carContext.getCarService(TestScreenManager::class.java).top as MainCarScreen
        // The head unit shows the screen: it starts collecting and each redraw returns a template.
        val shown = ScreenController(screen).moveToState(Lifecycle.State.RESUMED)
        // The platform geocoder is Robolectric's shadow: it names the area of the stand-in data.
        val area = Address(Locale.FRANCE).apply { locality = "Saint-Priest"; countryName = "France"; countryCode = "FR" }
        shadowOf(EngineHolder.driverAidOrNull!!.road.geocoder).setFromLocation(listOf(area))

        println("== route ${route.path}")
        println("[+0 s] " + describe(screen.onGetTemplate()))
        var printed = shown.templatesReturned.size
        val fixes = PhoneHost.route(route)
        val t0 = fixes.firstOrNull()?.get(5)?.toLong() ?: 0L
        var last = t0
        for (line in fixes + listOf(null)) {
            val t = line?.get(5)?.toLong() ?: (last + 2_000L)
            PhoneHost.idle(t - last)
            last = t
            line?.let { PhoneHost.fix(it) }
            PhoneHost.idle(0)
            val returned = shown.templatesReturned
            while (printed < returned.size) {
                println("[+${(t - t0) / 1000} s] " + describe(returned[printed++]))
            }
        }
        EngineHolder.stop()
    }

    /** A template as its rows: title, texts, and whether a sign is drawn. */
    private fun describe(template: Template): String = when (template) {
        is PaneTemplate -> buildString {
            append("Pane \"${template.header?.title}\"")
            template.header?.endHeaderActions?.forEach { append(" [${it.title}]") }
            for (row in template.pane.rows) {
                append("\n    | ${row.title}")
                row.texts.forEach { append(" / $it") }
                if (row.image != null) append("  (sign)")
            }
        }
        is MessageTemplate -> "Message \"${template.header?.title}\": ${template.message}"
        else -> template.javaClass.simpleName
    }
}
