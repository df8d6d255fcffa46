package app.dornerix.raagadb

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/**
 * Hilt builds its dependency graph from this application class at startup.
 */
@HiltAndroidApp
class App : Application()
