/*
 * A text button with an outlined rounded border: construction inflates the layout and finds its
 * label, then setText changes the label and setColor tints the label and border alike.
 */
package com.cyrizo.concierge.smartrewards.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cyrizo.concierge.smartrewards.R

class RoundedCornerBorderButton : FrameLayout {
    /**
     * inflate with attachToRoot true returns this frame itself, so the border drawn here covers
     * the whole button.
     */
    private lateinit var buttonContainerView : View
    private lateinit var buttonTextView : TextView

    fun setText(text : String) {
        buttonTextView.text = text
    }

    fun setColor(color : Int) {
        buttonTextView.setTextColor(color)

        val borderBackgroundDrawable =  GradientDrawable()
        borderBackgroundDrawable.shape = GradientDrawable.RECTANGLE
        borderBackgroundDrawable.setColor(Color.TRANSPARENT)
        // Width 5 and radius 15 are raw pixels; the fill stays transparent so only the outline
        // shows.
        borderBackgroundDrawable.setStroke(5, color)
        borderBackgroundDrawable.cornerRadius = 15f
        buttonContainerView.background = borderBackgroundDrawable
    }

    /**
     * Every constructor reaches the three-argument one, so both fields are set before setText or
     * setColor runs.
     */
    constructor(context : Context) : this(context, null)
    constructor(context : Context, attrs : AttributeSet?) : this(context, attrs, 0)
    constructor(context : Context, attrs : AttributeSet?, defStyleAttr : Int) : super(context, attrs, defStyleAttr) {

        buttonContainerView = LayoutInflater.from(context).inflate(R.layout.smartrewards_view_rounded_corner_border_button, this, true)
        buttonTextView = buttonContainerView.findViewById(R.id.smartrewards_view_button_text)
    }
}
