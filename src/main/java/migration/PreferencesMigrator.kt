package migration

import app.coroutine.f_2
import f0.b_2
import f0.e_2
import f0.g_2

class PreferencesMigrator(
    private val sourcePrefs: f_2,
    private val currentData: g_2,
) {
    /**
     * Copies preferences from [sourcePrefs] into a copy of [currentData].
     *
     * Behavior:
     *  - Only keys in the source's key set are considered; all keys when that set is null.
     *  - Keys that already exist in [currentData] are never overwritten.
     *
     * @return [b_2] containing the migrated preferences
     */
    suspend fun migrate(): b_2 {
        // Existing keys are compared by name only, so a source key is skipped whatever type it is
        // stored with.
        val existingKeys = currentData.a().keys.map { it.a }

        val migratePrefs =
            sourcePrefs.a.all
                .filter { (k, _) -> sourcePrefs.b?.contains(k) ?: true }
                .mapValues {
                    // Sets from getAll() are copied so the result does not share set objects with
                    // SharedPreferences.
                    if (it.value is Set<*>) {
                        (it.value as Set<*>).toSet()
                    } else {
                        it.value
                    }
                }
                .filter { it.key !in existingKeys }

        val mutablePreferences =
            b_2(
                currentData.a().toMutableMap(),
                false,
            )

        // Values of any type not listed below are dropped without error.
        migratePrefs.forEach { (key, value) ->
            val k = key
            when (value) {
                is Boolean -> mutablePreferences.e(e_2(k), value)
                is Float -> mutablePreferences.e(e_2(k), value)
                is Int -> mutablePreferences.e(e_2(k), value)
                is Long -> mutablePreferences.e(e_2(k), value)
                is String -> mutablePreferences.e(e_2(k), value)
                is Set<*> -> mutablePreferences.e(android.support.v4.media.session.b_2.F(k), value as Set<String>)
            }
        }

        // With an empty source or every key already present, the result holds only currentData's
        // entries.
        return b_2(mutablePreferences.a().toMutableMap(), true)
    }
}
