package com.cyrizo.concierge.models;

import java.util.List;

/**
 * The "sdk-categories" project setting: the feed's categories, in tab order.
 */
public class CategorySettings {

    /**
     * Null until assigned, so readers must allow for a missing list.
     */
    public List<Category> categories;
}
