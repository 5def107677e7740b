package com.cyrizo.concierge.viewmodels

import java.util.Timer
import java.util.TimerTask

/**
 * Consumer loop over viewModel.scrollEventQueue; it never returns, so it needs a dedicated thread.
 */
internal class ScrollRunnable(private val viewModel: FeedViewModel) : Runnable {
    // One timer thread runs every content's task.
    private val timer = Timer(true)

    override fun run() {
        while (true) {
            // take() blocks until a scroll event arrives, so an idle feed costs no CPU.
            val visibleItems = viewModel.scrollEventQueue.take().visibleItems

            val visibleContents = visibleItems
                .asSequence()
                .map { it.item }
                .filter { it != null }
                .toList()

            // Cancel pending tasks for content that is no longer visible
            viewModel.currentTaskList.keys
                .asSequence()
                .filter { id -> visibleContents.find { it.id == id } == null }
                .forEach { id ->
                    viewModel.currentTaskList[id]?.cancel()
                    // Removing the id lets the content be scheduled again when it next becomes
                    // visible.
                    viewModel.currentTaskList.remove(id)
                }

            // Schedule a delayed task for newly visible content
            visibleContents
                .forEach { content ->
                    if (viewModel.currentTaskList[content.id] == null) {
                        // A task per content on the one timer; the 250 ms delay means only content
                        // visible that long reaches its task.
                        viewModel.currentTaskList[content.id] = timer.run {
                            val task: TimerTask = ScrollTimerTask(content, this@ScrollRunnable)
                            this.schedule(task, 250)
                            task
                        }
                    }
                }
        }
    }
}
