/*
 * Marks the application class so Hilt generates and attaches its dependency injection container.
 */
package app.dornerix.raagadb

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class App : Hilt_App()
