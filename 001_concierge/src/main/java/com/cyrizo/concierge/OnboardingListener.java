/*
 * Callbacks for leaving onboarding, either by skipping it or by finishing it.
 */
package com.cyrizo.concierge;

public interface OnboardingListener {
    void onSkip();
    void onFinished();
}
