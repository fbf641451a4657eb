package com.eltatec.app.carapp

import com.eltatec.app.engine.EltaTecManager

/** Where the car screen finds the running engine; null until [com.eltatec.app.engine.EngineHolder] starts it. */
object CarRegistry {
    @Volatile var manager: EltaTecManager? = null
}
