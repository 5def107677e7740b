/*
 * Fetches category settings remotely and copies their categories into the local Room table.
 * getCategorySettingsRemote queues the fetch on a background thread. On success it queues a table
 * swap on that same thread and passes the result to the caller's callback.
 * getCategorySettingsLocal reads the stored rows as LiveData. getCategorySettingsRemoteLive wraps
 * the remote fetch and publishes either the settings or the exception in one response object.
 */
package com.cyrizo.concierge.repository.category

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Handler
import android.os.Looper
import com.cyrizo.commons.library.api.results.callbacks.ObjectResultCallback
import com.cyrizo.commons.library.exceptions.CyrizoException
import com.cyrizo.concierge.models.Category
import com.cyrizo.concierge.models.CategorySettings
import com.cyrizo.concierge.repository.ProjectSettingsGetter
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CategorySettingsRepository(
    private val categoryDao: CategoryDao,
    private val projectSettingsGetter: ProjectSettingsGetter
) {
    companion object {
        const val TYPE_CATEGORY_SETTINGS = "sdk-categories"
    }

    /**
     * A single thread, so fetches and table rewrites run one at a time, in the order they were
     * queued.
     */
    internal val executorService: ExecutorService = Executors.newSingleThreadExecutor()

    data class CategorySettingsResponse(
        val categorySettings: CategorySettings? = null,
        val exception: CyrizoException? = null)

    fun getCategorySettingsRemoteLive(
        handler: Handler = Handler(Looper.getMainLooper())
    ): MutableLiveData<CategorySettingsResponse> {
        val categoryLiveData = MutableLiveData<CategorySettingsResponse>()
        getCategorySettingsRemote(object : ObjectResultCallback<CategorySettings> {
            override fun onSuccess(item: CategorySettings) {
                // LiveData.value may only be set on the main thread, so this relies on the
                // callback arriving on the main-looper handler passed down by default.
                categoryLiveData.value = CategorySettingsResponse(item, null)
            }

            override fun onException(exception: CyrizoException?) {
                categoryLiveData.value = CategorySettingsResponse(null, exception)
            }
        }, handler)
        return categoryLiveData
    }

    fun getCategorySettingsRemote(
        callback: ObjectResultCallback<CategorySettings>? = null,
        handler: Handler = Handler(Looper.getMainLooper())) {
        executorService.execute(object : Runnable {
            override fun run() {
                projectSettingsGetter.getProjectSettings(TYPE_CATEGORY_SETTINGS,
                    CategorySettings::class.java, object : ObjectResultCallback<CategorySettings> {
                        override fun onSuccess(item: CategorySettings?) {
                            // A null item skips the table update, but it is still passed on to
                            // callback.onSuccess below.
                            item?.apply {
                                // The swap is only queued here, so the callback can fire before
                                // the table has changed.
                                executorService.execute {
                                    categoryDao.deleteAndInsertTransaction(categories)
                                }
                            }
                            callback?.onSuccess(item)
                        }

                        override fun onException(exception: CyrizoException?) {
                            callback?.onException(exception)
                        }
                    }, handler)
            }
        })
    }

    fun getCategorySettingsLocal(): LiveData<List<Category>> = categoryDao.getAll()
}
