/*
 * Base for survey question views: a FrameLayout with the three standard view constructors, so
 * subclasses can be built in code or inflated from XML, each exposing its answer through
 * getAnswer.
 */
package com.cyrizo.concierge.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class SurveyBaseView extends FrameLayout {
    public SurveyBaseView(@NonNull Context context) {
        super(context);
    }

    public SurveyBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Used when inflation supplies a default style attribute.
     */
    public SurveyBaseView(@NonNull Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @return the answer held by this view, in a form chosen by the implementing view.
     */
    abstract public Object getAnswer();
}
