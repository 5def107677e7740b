/*
 * Reports content as viewed once it has stayed visible for VIEWING_THRESHOLD milliseconds. Callers
 * queue visibility events, and a coroutine launched by start() takes them one at a time and hands
 * them to handleVisibilityEvent. That method keeps one TimerTask per visible content id in
 * currentTasks, all on a shared daemon timer. A task whose item leaves view is cancelled before it
 * fires, and one that fires records the view with the general, experience and push analytics.
 * stop() ends the loop and cancels every pending task, while events queued when stopped wait in
 * the queue.
 */
package com.cyrizo.concierge.analytics

import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.android.kernel.ExperienceContentAnalytics
import com.cyrizo.android.kernel.PushContentAnalytics
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.models.BaseTemplate
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible

class ContentViewer(
    internal val contentAnalytics: ContentAnalytics,
    internal val experienceContentAnalytics: ExperienceContentAnalytics,
    internal val pushContentAnalytics: PushContentAnalytics? = null
) {

    private val currentTasks = ConcurrentHashMap<String, TimerTask>()
    // One timer thread runs every item's task.
    private val timer = Timer(true)
    internal val visibilityEventQueue: BlockingQueue<VisibilityEvent> = LinkedBlockingQueue()

    private var running: Job? = null

    data class VisibilityEvent(
        val visibleItems: List<BaseTemplate>
    )

    fun getTasks(): Map<String, TimerTask> = currentTasks

    fun addTask(task: Pair<String, TimerTask>) {
        currentTasks[task.first] = task.second
    }

    /**
     * Returns false without launching when a loop is already running; the lock keeps two
     * concurrent calls from both launching one.
     */
    fun start(coroutineScope: CoroutineScope): Boolean {
        synchronized(this) {
            if (running != null) return false
            Logger.appendTag(TAG_CONTENT_VIEWER).d("starting!")
            running = coroutineScope.launch {
                while (true) {
                    // take() blocks the coroutine's thread until an event arrives, so the loop
                    // holds that thread while running; stop() interrupts it to free the thread.
                    val visibilityEvent = runInterruptible { visibilityEventQueue.take() }
                    handleVisibilityEvent(visibilityEvent)
                }
            }
        }
        return true
    }

    fun stop() {
        Logger.appendTag(TAG_CONTENT_VIEWER).d("stop()")
        running?.cancel()
        running = null
        // Cancelling the pending tasks keeps items from being reported as viewed after stopping.
        currentTasks.forEach { it.value.cancel() }
        currentTasks.clear()
    }

    fun isRunning() = running != null

    fun queueVisibilityEvent(visibilityEvent: VisibilityEvent) {
        visibilityEventQueue.add(visibilityEvent)
    }

    fun handleVisibilityEvent(visibilityEvent: VisibilityEvent) {
        // Items whose content is null are dropped, so they never get a task.
        val visibleContentList = visibilityEvent.visibleItems.asSequence()
            .map { it.content }
            .filter { it != null }
            .toList()

        // For example, with tasks for ids a and b and an event showing b and c, a is cancelled and
        // removed, b is left alone and c gets a new task.
        currentTasks.keys.asSequence()
            // get the keys that are not represented on the currently provided list
            .filter { key -> visibleContentList.none { it.id == key } }
            .forEach {
                currentTasks[it]?.cancel()
                currentTasks.remove(it)
            }

        // A task that has already run stays in the map, so an item that stays visible is reported
        // once, and again only after it leaves and reappears.
        visibleContentList.forEach { content ->
            if (currentTasks[content.id] == null) {
                // Each item gets its own task on the viewer's one timer.
                currentTasks[content.id] = object : TimerTask() {
                    override fun run() {
                        Logger.appendTag(TAG_CONTENT_VIEWER).d("Marking content id ${content.id} as viewed!")
                        contentAnalytics.trackViewed(content, System.currentTimeMillis())
                        content.experienceId?.let {
                            experienceContentAnalytics.trackViewed(content, System.currentTimeMillis())
                        }
                        content.pushRequestId?.let {
                            pushContentAnalytics?.trackViewed(content, System.currentTimeMillis())
                        }
                    }
                }.also {
                    timer.schedule(it, VIEWING_THRESHOLD)
                }
            }
        }
    }
}
