package com.cyrizo.concierge.smartrewards.utils

import android.content.Context

/**
 * A class helper for sizing the cards of the smart rewards carousels.
 */
object ViewHelper {
    /**
     * Share of the screen width given to one card of a carousel; the rest lets the next card
     * peek in at the edge.
     */
    private const val CARD_PEEK_RATIO = 0.85f

    /**
     * Width of one carousel card, in pixels.
     *
     * @param context The [Context] whose display metrics are used.
     * @return The card width in pixels.
     */
    fun cardPeekWidth(context: Context): Int {
        // The result is truncated, not rounded: on a screen 1000 px wide a card is 1000 × 0.85 =
        // 850 px.
        return (context.resources.displayMetrics.widthPixels * CARD_PEEK_RATIO).toInt()
    }
}
