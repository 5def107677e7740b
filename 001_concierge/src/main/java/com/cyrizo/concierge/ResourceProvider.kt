package com.cyrizo.concierge

import android.content.Context
import android.content.res.XmlResourceParser
import android.support.annotation.StringRes
import android.support.annotation.XmlRes

/**
 * Gives view models and handlers access to resources without holding a view.
 */
class ResourceProvider(private val context: Context) {

    fun getString(@StringRes id: Int): String = context.getString(id)

    /**
     * The caller must close the parser; ConciergeConfigurationXMLParser does so.
     */
    fun getXmlParser(@XmlRes id: Int): XmlResourceParser = context.resources.getXml(id)
}
