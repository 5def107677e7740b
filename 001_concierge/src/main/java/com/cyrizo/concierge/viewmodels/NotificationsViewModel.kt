/*
 * Drives the notifications screen. getNotificationContents and handlePassedPush each return a new
 * LiveData that is set from the repository's callback or set directly, holding either data or the
 * CyrizoException in a RepositoryResponse. getNotificationContents loads the list and finds where
 * a given content push sits in it, while handlePassedPush routes a push by its runtime type. The
 * visibility methods pass on-screen items to a ContentViewer. lastVisibility records the last
 * state so the viewer is started or stopped only when it changes, and onScroll adds events only
 * while the viewer runs.
 */
package com.cyrizo.concierge.viewmodels

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.cyrizo.android.push.models.newPush.ContentPush
import com.cyrizo.android.push.models.newPush.WeblinkPush
import com.cyrizo.commons.library.api.results.callbacks.ObjectResultCallback
import com.cyrizo.commons.library.exceptions.CyrizoException
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.CyrizoViewProviderGetter
import com.cyrizo.concierge.analytics.ContentViewer
import com.cyrizo.concierge.models.BaseTemplate
import com.cyrizo.concierge.models.NotificationContent
import com.cyrizo.concierge.repository.RepositoryResponse
import com.cyrizo.concierge.repository.push.NotificationContentRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class NotificationsViewModel(private val notificationContentRepository: NotificationContentRepository,
                             private val cyrizoViewProviderGetter: CyrizoViewProviderGetter ,
                             private val cyrizoNavigator: CyrizoNavigator,
                             private val contentViewer: ContentViewer) : ViewModel(){

    /**
     * Starts false, so the first visible call counts as a change.
     */
    private var lastVisibility = false

    /**
     * positionOfPush stays null when no push was given or no item matched it.
     */
    data class ViewModelNotificationContent(val data: List<NotificationContent>? = null, val positionOfPush: Int? = null)

    fun getNotificationContents(findPosition: ContentPush?) : LiveData<RepositoryResponse<ViewModelNotificationContent>>{
        val mld : MutableLiveData<RepositoryResponse<ViewModelNotificationContent>> = MutableLiveData()

        notificationContentRepository.getNotificationContentRemote(object: ObjectResultCallback<List<NotificationContent>>{
            override fun onSuccess(item: List<NotificationContent>) {
                // Index of the content the push refers to, or null when absent
                var position : Int? = null
                if(findPosition != null){
                    // The scan keeps the first match: if the push's contentId equals the ids of
                    // items 1 and 3, position is 1.
                    for(i in 0 until item.count()){
                        if(findPosition.contentId == item[i].baseTemplate.content.id){
                            position = i
                            break
                        }
                    }
                }
                mld.value = RepositoryResponse(ViewModelNotificationContent(item, position))
            }

            override fun onException(exception: CyrizoException) {
                mld.value = RepositoryResponse(exception = exception)
            }

        })
        
        return mld
    }

    /**
     * Anything that is neither push type, null included, yields an exception response without
     * calling the navigator or the repository.
     */
    fun handlePassedPush(push: Any?) : LiveData<RepositoryResponse<Boolean>>{
        val mld = MutableLiveData<RepositoryResponse<Boolean>>()

        if(push is WeblinkPush){
            Logger.i("processing web link push")
            cyrizoNavigator.openUrl(push.url)
            // A web link needs no lookup, so the LiveData is set before the method returns.
            mld.value = RepositoryResponse(true)
        } else if(push is ContentPush){
            Logger.i("processing content push")
            notificationContentRepository.getBaseTemplate(push.contentId, object : ObjectResultCallback<BaseTemplate>{
                override fun onSuccess(item: BaseTemplate) {
                    // A missing content or type is passed on as an empty string, and the branch
                    // depends only on whether the getter returns a provider.
                    val viewProvider = cyrizoViewProviderGetter.getCyrizoViewProvider(item.content?.type ?: "")
                    if(viewProvider == null){
                        mld.value = RepositoryResponse(exception = CyrizoException("No associated CyrizoViewProvider for content"))
                    } else {
                        Logger.d("NotificationsViewModel: content type found = ${item.content?.type}")
                        // True here only confirms that a provider exists for the type; this method
                        // does not open the content.
                        mld.value = RepositoryResponse(true)
                    }
                }

                override fun onException(exception: CyrizoException) {
                    mld.value = RepositoryResponse(exception = exception)
                }

            })
        } else{
            mld.value = RepositoryResponse(exception = CyrizoException("Expected push, got something else"))
        }
        return mld
    }

    fun clean(){
        contentViewer.stop()
    }

    /**
     * A repeated value is ignored. A visible call with null items records visible but stops the
     * viewer, so a later visible call with items does nothing until a hidden call comes first.
     */
    fun visibilityChange(visible: Boolean, visibleItems: List<BaseTemplate>? = null){
        if(visible != lastVisibility){
            lastVisibility = visible
            if(visible && visibleItems != null){
                // Each start gets a new scope on the IO dispatcher.
                contentViewer.start(CoroutineScope(Dispatchers.IO))
                contentViewer.queueVisibilityEvent(ContentViewer.VisibilityEvent(visibleItems))
            } else{
                contentViewer.stop()
            }
        }
    }

    fun onScroll(visibleItems: List<BaseTemplate>){
        // Scroll events are dropped while the viewer is stopped.
        if(contentViewer.isRunning()) contentViewer.queueVisibilityEvent(ContentViewer.VisibilityEvent(visibleItems))
    }
}
