/*
 * Adds margin pixels below each list row except the last; with itemCount 3, rows 0 and 1 get the
 * gap and row 2 none.
 */
package com.cyrizo.concierge.guidedoptin.presentation.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

internal class MarginItemDecoration(private val margin: Int, private val itemCount: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if(parent.getChildAdapterPosition(view) != itemCount - 1)
            outRect.bottom = margin
    }
}
