package com.cyrizo.concierge.repository

import android.content.Context
import android.os.Handler
import com.cyrizo.commons.library.api.Gateway
import com.cyrizo.commons.library.api.results.callbacks.ObjectResultCallback
import com.cyrizo.commons.library.exceptions.CyrizoException
import com.google.gson.Gson

/**
 * Reads a project setting from the platform data and parses it into the given class.
 */
class ProjectSettingsGetter(private val context: Context) {

    /**
     * Blocks while the platform data is read, so it is called off the main thread; the result is
     * posted through the handler.
     */
    fun <T> getProjectSettings(type: String, clazz: Class<T>, callback: ObjectResultCallback<T>, handler: Handler) {
        try {
            // A missing settings object and a missing entry for the type both end as the same
            // CyrizoException.
            val setting = Gateway.fetch().optJSONObject("settings")?.optJSONObject(type)
                ?: throw CyrizoException("Project setting not found: $type")
            val item = Gson().fromJson(setting.toString(), clazz)
            // Every outcome handled here is posted, so callbacks run on the handler's thread, not
            // the calling one.
            handler.post { callback.onSuccess(item) }
        } catch (e: CyrizoException) {
            handler.post { callback.onException(e) }
        } catch (e: RuntimeException) {
            // Runtime failures, such as a Gson parse error, reach the callback as CyrizoException;
            // with no message, the type name is used.
            handler.post { callback.onException(CyrizoException(e.message ?: type)) }
        }
    }
}
