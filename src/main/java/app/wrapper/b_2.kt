package app.wrapper

import android.content.Context

abstract class b_2 {
    companion object {
        /**
         * Deletes a SharedPreferences file by name.
         *
         * @param context The context used to access the preference storage
         * @param name The name of the preference file to delete
         * @return true if the file was successfully deleted; false otherwise
         */
        @JvmStatic
        fun a(
            context: Context,
            name: String,
        ): Boolean {
            // Context.deleteSharedPreferences is available from API 24 only.
            return context.deleteSharedPreferences(name)
        }
    }
}
