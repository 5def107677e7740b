/*
 * A single callback that signals a survey has been completed.
 */
package com.cyrizo.concierge;

public interface SurveyListener {
    void onFinished();
}
