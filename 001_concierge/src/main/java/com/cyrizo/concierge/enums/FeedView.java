package com.cyrizo.concierge.enums;

/**
 * You should use this enum to filter out certain view types from the whole list of
 * feed views.
 */
@SuppressWarnings("unused")
public enum FeedView {
    /**
     * Both singular and plural names are listed, such as ARTICLE and ARTICLES, so each must be
     * filtered separately.
     */
    UNKNOWN,
    ARTICLE, ARTICLES,
    ANSWER,
    EVENT, EVENTS,
    IMAGE, IMAGES,
    LINK, LINKS,
    ONBOARDING, ONBOARDING_PAGE,
    RESULT,
    SCHEDULE, SCHEDULE_DAILY, SCHEDULE_SEGMENT,
    SURVEY,
    TEXT,
    TWITTER, TWITTERS,
    VIDEOS, VIDEO
}
