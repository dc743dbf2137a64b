/*
 * Returns a preferences handle when invoked: kind 0 opens the SharedPreferences named by the
 * source string in private mode, and any other kind returns a File.
 */
package app.coroutine

import android.content.Context
import migration.a_2
import java.io.File

class PreferencesSource(
    private val context: Context,
    private val source: Any,
    private val kind: Int,
) : Function0<Any> {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val name = source as String
                val sharedPreferences = context.getSharedPreferences(name, 0)
                return sharedPreferences
            }
            else -> {
                val store = source as a_2
                // If store.a is "x", the result is filesDir/datastore/x.preferences_pb, resolved
                // under the application context.
                val fileName = "${store.a}.preferences_pb"
                return File(context.applicationContext.filesDir, "datastore/$fileName")
            }
        }
    }
}
