/*
 * Reads a configuration XML resource by walking its pull events and storing the trimmed text of
 * each element under that element's name. It then builds a ConciergeConfiguration from the stored
 * values and fails when a required value is missing.
 */
package com.cyrizo.concierge

import android.content.res.XmlResourceParser
import org.xmlpull.v1.XmlPullParser

/**
 * Reads a [ConciergeConfiguration] from an XML resource of the form
 *
 * ```
 * <concierge-configuration>
 *     <projectID>my-project</projectID>
 *     <gatewayUrl>https://gateway.example.com</gatewayUrl>
 *     <timeToUploadContext>15</timeToUploadContext>
 *     <optInTitle>optional</optInTitle>
 *     <optInTermsOfService>optional</optInTermsOfService>
 * </concierge-configuration>
 * ```
 */
object ConciergeConfigurationXMLParser {

    fun generateConfigurationFromXML(parser: XmlResourceParser): ConciergeConfiguration {
        val values = mutableMapOf<String, String>()
        var tag: String? = null
        try {
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> tag = parser.name
                    // Text is stored only while a tag is open, so whitespace after an END_TAG is
                    // dropped. If a tag repeats, its last text is kept.
                    XmlPullParser.TEXT -> tag?.let { values[it] = parser.text.trim() }
                    XmlPullParser.END_TAG -> tag = null
                }
                event = parser.next()
            }
        } finally {
            // The parser is closed even when reading throws, so the caller must not reuse it
            // afterwards.
            parser.close()
        }

        // A missing required tag throws IllegalArgumentException that names the tag. Text that is
        // not a number, such as "15min", makes toLong throw NumberFormatException. The guided
        // opt-in request is never read from XML, so it stays null.
        return ConciergeConfiguration(
            requireNotNull(values["projectID"]) { "projectID missing in the concierge configuration" },
            requireNotNull(values["gatewayUrl"]) { "gatewayUrl missing in the concierge configuration" },
            requireNotNull(values["timeToUploadContext"]) { "timeToUploadContext missing in the concierge configuration" }.toLong(),
            values["optInTitle"],
            values["optInTermsOfService"]
        )
    }
}
