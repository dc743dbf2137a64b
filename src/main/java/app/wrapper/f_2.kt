package app.wrapper

import android.content.SharedPreferences

/**
 * A [SharedPreferences] instance together with an optional set of keys
 * to read from it.
 *
 * @property a The [SharedPreferences] instance to read values from
 * @property b An optional set of keys to take; if null, all keys are taken
 */
class f_2(
    @JvmField val a: SharedPreferences,
    @JvmField val b: Set<String>?,
)
