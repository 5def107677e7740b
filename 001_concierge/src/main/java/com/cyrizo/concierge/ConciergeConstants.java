/*
 * Holds shared string keys: content-type identifiers for concierge templates, broadcast action
 * names, an intent extra key, saved view-state keys and one survey field name.
 */
package com.cyrizo.concierge;

/**
 * Internal Constants
 */
public class ConciergeConstants {
    /**
     * The content-type values share the prefix ctn-cyrizo-concierge-, except the survey type; each
     * one is a complete literal and is not built from a common part.
     */
    public static final String ONBOARDING_CONTENT_TYPE = "ctn-cyrizo-concierge-onboarding";
    public static final String EVENT_CONTENT_TYPE = "ctn-cyrizo-concierge-event";
    public static final String ARTICLE_CONTENT_TYPE = "ctn-cyrizo-concierge-article";
    public static final String IMAGE_CONTENT_TYPE = "ctn-cyrizo-concierge-image";
    /**
     * Unlike the other types, the survey type carries no "ctn-cyrizo-concierge-" prefix.
     */
    public static final String SURVEY_CONTENT_TYPE = "SurveyQuestions";
    public static final String SCHEDULE_CONTENT_TYPE = "ctn-cyrizo-concierge-schedule";
    public static final String TEXT_CONTENT_TYPE = "ctn-cyrizo-concierge-text";
    public static final String TWITTER_CONTENT_TYPE = "ctn-cyrizo-concierge-twitter";
    public static final String VIDEO_CONTENT_TYPE = "ctn-cyrizo-concierge-video";
    public static final String LINK_CONTENT_TYPE = "ctn-cyrizo-concierge-link";
    /**
     * Keys for broadcast actions, intent extras and saved view state, all prefixed "cyrizo_con_".
     */
    public static final String BROADCAST_CONTENT_PUSH_RECEIVED = "cyrizo_con_broadcast_content_push_received";
    /**
     * Content pushes and entity pushes use separate action strings, so a receiver registered for
     * one action does not get the other.
     */
    public static final String BROADCAST_ENTITY_PUSH_RECEIVED = "cyrizo_con_broadcast_entity_push_received";
    public static final String PUSH_EXTRA = "cyrizo_con_push_extra";
    /**
     * The STATE_ keys store three separate pieces of view state: an error flag, a loading flag and
     * a URL.
     */
    public static final String STATE_ERROR_PRESENT = "cyrizo_con_error_present";
    public static final String STATE_LOADING = "cyrizo_con_loading";
    public static final String STATE_URL = "cyrizo_con_url";

    // Survey template fields
    public static final String SURVEY_QUESTION_REQUIRED = "isRequired";
}
