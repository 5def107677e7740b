/*
 * Builds the notifications data and analytics objects once per factory, all from the application
 * context. It passes them, with the given provider getter and navigator, into each
 * NotificationsViewModel it creates. Because these objects are built in init, every view model
 * from one factory shares the same repository and ContentViewer.
 */
package com.cyrizo.concierge.viewmodels

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.content.Context

import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.android.kernel.ExperienceContentAnalytics
import com.cyrizo.android.kernel.PushContentAnalytics
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.CyrizoViewProviderGetter
import com.cyrizo.concierge.analytics.ContentViewer
import com.cyrizo.concierge.repository.ModelConverter
import com.cyrizo.concierge.repository.content.ContentGetter
import com.cyrizo.concierge.repository.push.NotificationContentRepository
import com.cyrizo.concierge.repository.push.PushGetter

class NotificationsViewModelFactory(context: Context, private val cyrizoViewProviderGetter: CyrizoViewProviderGetter, private val cyrizoNavigator: CyrizoNavigator) : ViewModelProvider.Factory{

    private val contentGetter: ContentGetter
    private val notificationContentRepository: NotificationContentRepository
    private val contentViewer: ContentViewer

    init {
        contentGetter = ContentGetter(context.applicationContext)
        val pushGetter = PushGetter(context.applicationContext)
        // The same ContentGetter serves both the converter and the repository.
        val modelConverter = ModelConverter(contentGetter, cyrizoViewProviderGetter)
        notificationContentRepository = NotificationContentRepository(pushGetter, contentGetter, modelConverter, context.applicationContext)

        val contentAnalytics = ContentAnalytics(context.applicationContext)
        val experienceContentAnalytics = ExperienceContentAnalytics(context.applicationContext)
        val pushContentAnalytics = PushContentAnalytics(context.applicationContext)

        // With one shared ContentViewer, calling clean, or a visibility change to hidden, on any
        // created view model stops the viewer for all of them.
        contentViewer = ContentViewer(contentAnalytics, experienceContentAnalytics, pushContentAnalytics)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype such as ViewModel itself; any other class
        // throws IllegalArgumentException.
        if(modelClass.isAssignableFrom(NotificationsViewModel::class.java)){
            return NotificationsViewModel(notificationContentRepository, cyrizoViewProviderGetter, cyrizoNavigator, contentViewer) as T
        }
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
