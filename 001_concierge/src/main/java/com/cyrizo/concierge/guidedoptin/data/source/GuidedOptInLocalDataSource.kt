/*
 * Turns a JSON document read from an input stream into a GuidedOptInModel made of four sections:
 * benefits, location, notifications and opt-out. getGuidedOptInEntity reads the stream on the IO
 * dispatcher and hands the text to parseForGuidedOptInModelJSON, which parses each section on its
 * own. Failure is contained at every level. A bad scalar falls back to its default, and a missing
 * or broken item list falls back to three fixed items. A missing section falls back to that
 * model's no-argument constructor, and unreadable or unparseable text gives a model built from
 * those constructors alone. Nothing is kept between calls.
 */
package com.cyrizo.concierge.guidedoptin.data.source

import com.cyrizo.concierge.guidedoptin.benefitsBodyOneDefault
import com.cyrizo.concierge.guidedoptin.benefitsBodyThreeDefault
import com.cyrizo.concierge.guidedoptin.benefitsBodyTwoDefault
import com.cyrizo.concierge.guidedoptin.benefitsDisclaimerDefault
import com.cyrizo.concierge.guidedoptin.benefitsImageOneDefault
import com.cyrizo.concierge.guidedoptin.benefitsImageThreeDefault
import com.cyrizo.concierge.guidedoptin.benefitsImageTwoDefault
import com.cyrizo.concierge.guidedoptin.benefitsTitleDefault
import com.cyrizo.concierge.guidedoptin.data.model.json.BenefitsOptInItemModel
import com.cyrizo.concierge.guidedoptin.data.model.json.BenefitsOptInModel
import com.cyrizo.concierge.guidedoptin.data.model.json.ConciergeOptOutItemModel
import com.cyrizo.concierge.guidedoptin.data.model.json.ConciergeOptOutModel
import com.cyrizo.concierge.guidedoptin.data.model.json.GuidedOptInModel
import com.cyrizo.concierge.guidedoptin.data.model.json.LocationOptInItemModel
import com.cyrizo.concierge.guidedoptin.data.model.json.LocationOptInModel
import com.cyrizo.concierge.guidedoptin.data.model.json.NotificationsOptInItemModel
import com.cyrizo.concierge.guidedoptin.data.model.json.NotificationsOptInModel
import com.cyrizo.concierge.guidedoptin.domain.entity.GuidedOptInEntity
import com.cyrizo.concierge.guidedoptin.guidedContinueDefault
import com.cyrizo.concierge.guidedoptin.guidedSkipDefault
import com.cyrizo.concierge.guidedoptin.locationBodyOneDefault
import com.cyrizo.concierge.guidedoptin.locationBodyThreeDefault
import com.cyrizo.concierge.guidedoptin.locationBodyTwoDefault
import com.cyrizo.concierge.guidedoptin.locationImageOneDefault
import com.cyrizo.concierge.guidedoptin.locationImageThreeDefault
import com.cyrizo.concierge.guidedoptin.locationImageTwoDefault
import com.cyrizo.concierge.guidedoptin.locationTitleDefault
import com.cyrizo.concierge.guidedoptin.log
import com.cyrizo.concierge.guidedoptin.notificationsBodyOneDefault
import com.cyrizo.concierge.guidedoptin.notificationsBodyThreeDefault
import com.cyrizo.concierge.guidedoptin.notificationsBodyTwoDefault
import com.cyrizo.concierge.guidedoptin.notificationsDisclaimerTextDefault
import com.cyrizo.concierge.guidedoptin.notificationsImageOneDefault
import com.cyrizo.concierge.guidedoptin.notificationsImageThreeDefault
import com.cyrizo.concierge.guidedoptin.notificationsImageTwoDefault
import com.cyrizo.concierge.guidedoptin.notificationsTitleDefault
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Log tag given to every debug.log call in this file; as a top-level public const, it is also
 * visible across the whole data.source package.
 */
const val TAG = "GuidedOptInLocalDataSource"

/**
 * Data Source class to fetch Guided Opt-In content from the source defined locally.
 */
object GuidedOptInLocalDataSource : GuidedOptInDataSource {
    /**
     * Reads the whole stream as text and parses it into a [GuidedOptInModel]. Every failure leads
     * to a model, partly or fully made of defaults, and never to null.
     */
    override suspend fun getGuidedOptInEntity(
        stream: InputStream,
        debug: Boolean
    ): GuidedOptInEntity =
        withContext(Dispatchers.IO) {
            // This outer try catches any Exception that the parser does not handle itself, such as
            // a runtime error, and turns it into the all-default model instead of letting it reach
            // the caller.
            try {
                /**
                 * Fetches JSON from res/raw
                 */
                var json = ""
                val inputStream: InputStream = stream
                // All bytes are collected in memory before decoding, so the document becomes one
                // string at once; the 1024-byte buffer only limits the size of each read, not of
                // the document.
                val writer = ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                // length is assigned inside the loop condition through also, so each pass tests
                // and then writes the same read count.
                var length: Int

                try {
                    // read returns -1 only at end of stream and otherwise returns how many bytes
                    // it filled; writing exactly length bytes means a last read of 452 bytes adds
                    // only those 452, not the stale rest of the buffer.
                    while (inputStream.read(buffer).also { length = it } != -1) {
                        writer.write(buffer, 0, length)
                    }
                    // Both streams are closed only after a full read; the stream handed in is
                    // closed here, so callers must not expect to read it again.
                    writer.close()
                    inputStream.close()
                    // toString decodes with the platform default charset. If any read throws, this
                    // assignment is skipped and json stays empty; JSONObject then rejects the
                    // empty string inside the parser, which returns its own all-default model.
                    json = writer.toString()
                } catch (ex: IOException) {
                    debug.log(TAG, "Failed to read JSON from res/raw/", ex)
                }

                // Logging the raw text before parsing and the model afterwards lets the two be
                // compared when a field quietly fell back to its default.
                debug.log(TAG, "JSON String: $json")
                // The parser works only on the string and does not let JSONException out, so only
                // non-JSON exceptions reach the catch below.
                val guidedOptIn = parseForGuidedOptInModelJSON(json, debug)
                debug.log(TAG, "guidedOptIn: $guidedOptIn")

                // The declared return type is GuidedOptInEntity, so GuidedOptInModel must
                // implement that interface.
                guidedOptIn
            } catch (ex: Exception) {
                debug.log(TAG, "Failed to fetch and parse JSON from res/raw/", ex)

                // Same all-default shape that the parser returns for unparseable text, built from
                // each section's no-argument constructor.
                GuidedOptInModel(
                    BenefitsOptInModel(),
                    LocationOptInModel(),
                    NotificationsOptInModel(),
                    ConciergeOptOutModel()
                )
            }
        }

    /**
     * Parses the JSON string and returns the [GuidedOptInModel].
     *
     * @param jsonString The JSON string.
     * @param debug Whether to log parsing failures.
     */
    fun parseForGuidedOptInModelJSON(jsonString: String, debug: Boolean): GuidedOptInModel {
        // This outer catch can only see a JSONException from building the root object, because
        // every section below catches its own; an empty string, a bare array such as [] or
        // truncated text all lead to four default models.
        return try {
            /** Create JSONObject out of the string */
            val rootJSONObject = JSONObject(jsonString)

            /** Parse for Benefits Opt-In Model */
            val benefitsOptInModel : BenefitsOptInModel =
                try {
                    // getJSONObject throws JSONException when conciergeOptIn is missing or is not
                    // an object; that jumps to this section's catch and BenefitsOptInModel(),
                    // while the three later sections are still parsed.
                    val conciergeOptInJSONObject = rootJSONObject.getJSONObject("conciergeOptIn")

                    val title: String =
                        try {
                            // Pattern for every scalar field in this file: indexing calls
                            // JSONObject.get, which throws JSONException for a missing key and so
                            // reaches the catch. The is-check sends a present value of any other
                            // type, JSON null included, to the default. The check also stops
                            // coercion: getString alone would turn 5 into "5", but here an
                            // optInTitle of 5 gives benefitsTitleDefault.
                            if (conciergeOptInJSONObject["optInTitle"] is String)
                                conciergeOptInJSONObject.getString("optInTitle")
                            else
                                benefitsTitleDefault
                        } catch (jsonEx: JSONException) {
                            debug.log(TAG, "Failed to get optInTitle", jsonEx)
                            benefitsTitleDefault
                        }

                    val contents: List<BenefitsOptInItemModel> =
                        try {
                            // A missing or non-array pageContent goes to the catch and yields
                            // three default items, but a present empty array [] yields an empty
                            // list with no defaults added.
                            val contentsJSONArray = conciergeOptInJSONObject.getJSONArray("pageContent")
                            val contentsList = arrayListOf<BenefitsOptInItemModel>()

                            // Items keep array order. getJSONObject throws if an element is not an
                            // object, e.g. ["x"]; the throw leaves the loop for the list's catch,
                            // which discards any items already built and returns the three
                            // defaults instead.
                            for (index in 0 until contentsJSONArray.length()) {
                                val contentJSONObject = contentsJSONArray.getJSONObject(index)


                                val imageName: String =
                                    try {
                                        // Per-item fields fall back to an empty string rather than
                                        // to a named default, so an item {"body":"Hi"} becomes
                                        // image "" and body "Hi".
                                        if (contentJSONObject["image"] is String)
                                            contentJSONObject.getString("image")
                                        else
                                            ""
                                    } catch (jsonEx: JSONException) {
                                        debug.log(TAG, "Failed to get image", jsonEx)
                                        ""
                                    }

                                val body: String =
                                    try {
                                        if (contentJSONObject["body"] is String)
                                            contentJSONObject.getString("body")
                                        else
                                            ""
                                    } catch (jsonEx: JSONException) {
                                        debug.log(TAG, "Failed to get body", jsonEx)
                                        ""
                                    }

                                // An item is added even when both of its fields fell back, so a {}
                                // element still adds an item with two empty strings.
                                val content = BenefitsOptInItemModel(imageName, body)
                                contentsList.add(content)
                            }

                            contentsList
                        } catch (jsonEx: JSONException) {
                            debug.log(TAG, "Failed to get pageContent JSONArray", jsonEx)

                            // The fallback list has exactly three items, each pairing the imported
                            // benefits image and body defaults that share the same ordinal.
                            listOf(
                                BenefitsOptInItemModel(
                                    benefitsImageOneDefault,
                                    benefitsBodyOneDefault
                                ),
                                BenefitsOptInItemModel(
                                    benefitsImageTwoDefault,
                                    benefitsBodyTwoDefault
                                ),
                                BenefitsOptInItemModel(
                                    benefitsImageThreeDefault,
                                    benefitsBodyThreeDefault
                                )
                            )
                        }

                    val disclaimerCopy : String =
                        try {
                            // Unlike the other field reads, this catch takes any Exception rather
                            // than only JSONException, so every failure reading disclaimerText
                            // yields benefitsDisclaimerDefault.
                            if (conciergeOptInJSONObject["disclaimerText"] is String)
                                conciergeOptInJSONObject.getString("disclaimerText")
                            else
                                benefitsDisclaimerDefault
                        } catch (jsonEx: Exception) {
                            debug.log(TAG, "Failed to get disclaimerText", jsonEx)
                            benefitsDisclaimerDefault
                        }

                    val mandatoryCheckBox : Boolean =
                        try {
                            // The checkbox defaults to true. Only a real JSON boolean passes the
                            // is-check, so a missing key, null or the string "false" all give
                            // true, whereas getBoolean alone would have turned "false" into false.
                            if (conciergeOptInJSONObject["mandatoryDisclaimerCheckBox"] is Boolean)
                                conciergeOptInJSONObject.getBoolean("mandatoryDisclaimerCheckBox")
                            else
                                true
                        } catch (jsonEx: JSONException) {
                            debug.log(TAG, "Failed to get mandatoryDisclaimerCheckBox", jsonEx)
                            true
                        }

                    val buttonCopy : String =
                        try {
                            if (conciergeOptInJSONObject["optInButtonTitle"] is String)
                                conciergeOptInJSONObject.getString("optInButtonTitle")
                            else
                                guidedContinueDefault
                        } catch (jsonEx: JSONException) {
                            debug.log(TAG, "Failed to get optInButtonTitle", jsonEx)
                            guidedContinueDefault
                        }

                    // Arguments are positional and three of them are strings, so swapping title,
                    // disclaimer and button text here would still compile; the order must stay as
                    // the constructor expects.
                    BenefitsOptInModel(
                        title,
                        contents,
                        disclaimerCopy,
                        mandatoryCheckBox,
                        buttonCopy
                    )
                } catch (jsonEx: JSONException) {
                    debug.log(TAG, "Failed to get conciergeOptIn JSONObject", jsonEx)

                    // The no-argument constructor supplies the whole section's defaults when
                    // conciergeOptIn is absent or is not an object.
                    BenefitsOptInModel()
                }

            /** Parse for Location Opt-In Model */
            val locationOptInModel: LocationOptInModel =
                try {
                    // Parsed whatever happened to the benefits section; only a problem with
                    // locationServices itself sends this section to LocationOptInModel().
                    val locationServicesJsonObject = rootJSONObject.getJSONObject("locationServices")

                    val exclude: Boolean =
                        try {
                            // exclude falls back to false for anything but a real JSON boolean, so
                            // "exclude": "true" given as a string still gives false.
                            if (locationServicesJsonObject["exclude"] is Boolean)
                                locationServicesJsonObject.getBoolean("exclude")
                            else
                                false
                        } catch (jsonEx: JSONException) {
                            debug.log(TAG, "Failed to get exclude", jsonEx)
                            false
                        }

                    val title: String =
                        try {
                            if (locationServicesJsonObject["locationServiceTitle"] is String)
                                locationServicesJsonObject.getString("locationServiceTitle")
                            else
                                locationTitleDefault
                        } catch (jsonEx: JSONException) {
                            debug.log(TAG, "Failed to get locationServiceTitle", jsonEx)
                            locationTitleDefault
                        }

                    val infosList: List<LocationOptInItemModel> =
                        try {
                            // infoList follows the pageContent rules: missing or not an array
                            // gives the three location defaults, an empty array gives an empty
                            // list, and a non-object element discards the parsed items in favour
                            // of those defaults.
                            val infosJSONArray = locationServicesJsonObject.getJSONArray("infoList")
                            val infosList = arrayListOf<LocationOptInItemModel>()

                            for (index in 0 until infosJSONArray.length()) {
                                val infoJSONObject = infosJSONArray.getJSONObject(index)


                                val imageName: String =
                                    try {
                                        if (infoJSONObject["image"] is String)
                                            infoJSONObject.getString("image")
                                        else
                                            ""
                                    } catch (jsonEx: JSONException) {
                                        debug.log(TAG, "Failed to get image", jsonEx)
                                        ""
                                    }

                                val body: String =
                                    try {
                                        if (infoJSONObject["body"] is String)
                                            infoJSONObject.getString("body")
                                        else
                                            ""
                                    } catch (jsonEx: JSONException) {
                                        debug.log(TAG, "Failed to get body", jsonEx)
                                        ""
                                    }

                                // As in benefits, an item is added for every object element, even
                                // one with neither image nor body.
                                val item = LocationOptInItemModel(imageName, body)
                                infosList.add(item)
                            }

                            infosList
                        } catch (jsonEx: JSONException) {
                            debug.log(TAG, "Failed to get infoList JSONArray", jsonEx)

                            listOf(
                                LocationOptInItemModel(
                                    locationImageOneDefault,
                                    locationBodyOneDefault
                                ),
                                LocationOptInItemModel(
                                    locationImageTwoDefault,
                                    locationBodyTwoDefault
                                ),
                                LocationOptInItemModel(
                                    locationImageThreeDefault,
                                    locationBodyThreeDefault
                                )
                            )
                        }

                    // The next and skip texts fall back to guidedContinueDefault and
                    // guidedSkipDefault, the same constants the notifications section uses; the
                    // benefits button also shares the continue default.
                    val nextButtonCopy : String =
                        try {
                            if (locationServicesJsonObject["nextButtonTitle"] is String)
                                locationServicesJsonObject.getString("nextButtonTitle")
                            else
                                guidedContinueDefault
                        } catch (jsonEx: JSONException) {
                            debug.log(TAG, "Failed to get nextButtonTitle", jsonEx)
                            guidedContinueDefault
                        }

                    val skipButtonCopy : String =
                        try {
                            if (locationServicesJsonObject["skipButtonTitle"] is String)
                                locationServicesJsonObject.getString("skipButtonTitle")
                            else
                                guidedSkipDefault
                        } catch (jsonEx: JSONException) {
                            debug.log(TAG, "Failed to get skipButtonTitle", jsonEx)
                            guidedSkipDefault
                        }

                    // Passed in the order exclude, title, items, next, skip; next and skip are
                    // both strings, so exchanging them would still compile.
                    LocationOptInModel(
                        exclude,
                        title,
                        infosList,
                        nextButtonCopy,
                        skipButtonCopy
                    )
                } catch (jsonEx: JSONException) {
                    debug.log(TAG, "Failed to get locationServices JSONObject", jsonEx)

                    LocationOptInModel()
                }

            /** Parse for Notifications Opt-In Model */
            val notificationsOptInModel: NotificationsOptInModel =
                try {
                    // Reads the same key names as the location section, namely exclude, infoList,
                    // nextButtonTitle and skipButtonTitle, but from the notifications object,
                    // together with notificationsTitle and disclaimerText.
                    val notificationsJsonObject = rootJSONObject.getJSONObject("notifications")

                    val exclude: Boolean =
                        try {
                            // Defaults to false on the same rule as the location exclude flag.
                            if (notificationsJsonObject["exclude"] is Boolean)
                                notificationsJsonObject.getBoolean("exclude")
                            else
                                false
                        } catch (jsonEx: JSONException) {
                            debug.log(TAG, "Failed to get exclude", jsonEx)
                            false
                        }

                    val title: String =
                        try {
                            if (notificationsJsonObject["notificationsTitle"] is String)
                                notificationsJsonObject.getString("notificationsTitle")
                            else
                                notificationsTitleDefault
                        } catch (jsonEx: JSONException) {
                            debug.log(TAG, "Failed to get notificationsTitle", jsonEx)
                            notificationsTitleDefault
                        }

                    val infosList: List<NotificationsOptInItemModel> =
                        try {
                            // Same list rules as the other sections: missing gives three
                            // notifications defaults, [] gives an empty list, and a single
                            // non-object element replaces everything with the defaults.
                            val infosJSONArray = notificationsJsonObject.getJSONArray("infoList")
                            val infosList = arrayListOf<NotificationsOptInItemModel>()

                            for (index in 0 until infosJSONArray.length()) {
                                val infoJSONObject = infosJSONArray.getJSONObject(index)


                                val imageName: String =
                                    try {
                                        if (infoJSONObject["image"] is String)
                                            infoJSONObject.getString("image")
                                        else
                                            ""
                                    } catch (jsonEx: JSONException) {
                                        debug.log(TAG, "Failed to get image", jsonEx)
                                        ""
                                    }

                                val body: String =
                                    try {
                                        if (infoJSONObject["body"] is String)
                                            infoJSONObject.getString("body")
                                        else
                                            ""
                                    } catch (jsonEx: JSONException) {
                                        debug.log(TAG, "Failed to get body", jsonEx)
                                        ""
                                    }

                                val item = NotificationsOptInItemModel(
                                    imageName,
                                    body
                                )
                                infosList.add(item)
                            }

                            infosList
                        } catch (jsonEx: JSONException) {
                            debug.log(TAG, "Failed to get infoList JSONArray", jsonEx)
                            listOf(
                                NotificationsOptInItemModel(
                                    notificationsImageOneDefault,
                                    notificationsBodyOneDefault
                                ),
                                NotificationsOptInItemModel(
                                    notificationsImageTwoDefault,
                                    notificationsBodyTwoDefault
                                ),
                                NotificationsOptInItemModel(
                                    notificationsImageThreeDefault,
                                    notificationsBodyThreeDefault
                                )
                            )
                        }

                    val disclaimer: String =
                        try {
                            // disclaimerText is read again here, but from the notifications
                            // object, and this catch handles only JSONException, unlike the
                            // benefits disclaimer's catch.
                            if (notificationsJsonObject["disclaimerText"] is String)
                                notificationsJsonObject.getString("disclaimerText")
                            else
                                notificationsDisclaimerTextDefault
                        } catch (jsonEx: JSONException) {
                            debug.log(TAG, "Failed to get disclaimerText", jsonEx)
                            notificationsDisclaimerTextDefault
                        }

                    val nextButtonCopy : String =
                        try {
                            if (notificationsJsonObject["nextButtonTitle"] is String)
                                notificationsJsonObject.getString("nextButtonTitle")
                            else
                                guidedContinueDefault
                        } catch (jsonEx: JSONException) {
                            debug.log(TAG, "Failed to get nextButtonTitle", jsonEx)
                            guidedContinueDefault
                        }

                    val skipButtonCopy : String =
                        try {
                            if (notificationsJsonObject["skipButtonTitle"] is String)
                                notificationsJsonObject.getString("skipButtonTitle")
                            else
                                guidedSkipDefault
                        } catch (jsonEx: JSONException) {
                            debug.log(TAG, "Failed to get skipButtonTitle", jsonEx)
                            guidedSkipDefault
                        }

                    // In this call the disclaimer sits between the item list and the two button
                    // texts; all four strings are positional, so their order has to match the
                    // constructor.
                    NotificationsOptInModel(
                        exclude,
                        title,
                        infosList,
                        disclaimer,
                        nextButtonCopy,
                        skipButtonCopy
                    )
                } catch (jsonEx: JSONException) {
                    debug.log(TAG, "Failed to get notifications JSONObject", jsonEx)

                    NotificationsOptInModel()
                }

            /** Parse for Concierge Opt-Out Model */
            val optOutModel: ConciergeOptOutModel =
                try {
                    // From here on, the fallbacks are string literals written inline rather than
                    // imported constants as in the other three sections.
                    val conciergeOptOutJsonObject = rootJSONObject.getJSONObject("conciergeOptOut")

                    val title : String =
                        try {
                            if (conciergeOptOutJsonObject["optOutTitle"] is String)
                                conciergeOptOutJsonObject.getString("optOutTitle")
                            else
                                "cyrizo_guided_notification_title"
                        } catch (jsonEx: JSONException) {
                            debug.log(TAG, "Failed to get notificationsTitle", jsonEx)
                            "cyrizo_guided_notification_title"
                        }

                    val infoList : List<ConciergeOptOutItemModel> =
                        try {
                            // Same list rules as above; its three fallback items are the literal
                            // strings below, paired by the ordinals one, two and three.
                            val infosJSONArray = conciergeOptOutJsonObject.getJSONArray("infoList")
                            val infosList = arrayListOf<ConciergeOptOutItemModel>()

                            for (index in 0 until infosJSONArray.length()) {
                                val infoJSONObject = infosJSONArray.getJSONObject(index)


                                val imageName: String =
                                    try {
                                        if (infoJSONObject["image"] is String)
                                            infoJSONObject.getString("image")
                                        else
                                            ""
                                    } catch (jsonEx: JSONException) {
                                        debug.log(TAG, "Failed to get image", jsonEx)
                                        ""
                                    }

                                val body: String =
                                    try {
                                        if (infoJSONObject["body"] is String)
                                            infoJSONObject.getString("body")
                                        else
                                            ""
                                    } catch (jsonEx: JSONException) {
                                        debug.log(TAG, "Failed to get body", jsonEx)
                                        ""
                                    }

                                val item = ConciergeOptOutItemModel(
                                    imageName,
                                    body
                                )
                                infosList.add(item)
                            }

                            infosList
                        } catch (jsonEx: JSONException) {
                            debug.log(TAG, "Failed to get infoList JSONArray", jsonEx)
                            listOf(
                                ConciergeOptOutItemModel(
                                    "cyrizo_guided_notification_img_one",
                                    "cyrizo_guided_notification_body_one"
                                ),
                                ConciergeOptOutItemModel(
                                    "cyrizo_guided_notification_img_two",
                                    "cyrizo_guided_notification_body_two"
                                ),
                                ConciergeOptOutItemModel(
                                    "cyrizo_guided_notification_img_three",
                                    "cyrizo_guided_notification_body_three"
                                )
                            )
                        }

                    val nextButtonCopy : String =
                        try {
                            // optOutButtonTitle is stored as nextButtonCopy and cancelButtonTitle
                            // as skipButtonCopy.
                            if (conciergeOptOutJsonObject["optOutButtonTitle"] is String)
                                conciergeOptOutJsonObject.getString("optOutButtonTitle")
                            else
                                "cyrizo_guided_continue_text"
                        } catch (jsonEx: JSONException) {
                            debug.log(TAG, "Failed to get optOutButtonTitle", jsonEx)
                            "cyrizo_guided_continue_text"
                        }

                    val skipButtonCopy : String =
                        try {
                            if (conciergeOptOutJsonObject["cancelButtonTitle"] is String)
                                conciergeOptOutJsonObject.getString("cancelButtonTitle")
                            else
                                "cyrizo_guided_skip_text"
                        } catch (jsonEx: JSONException) {
                            debug.log(TAG, "Failed to get cancelButtonTitle", jsonEx)
                            "cyrizo_guided_skip_text"
                        }

                    // Four values in the order title, items, optOutButtonTitle text,
                    // cancelButtonTitle text; the two texts are both strings, so swapping them
                    // would still compile.
                    ConciergeOptOutModel(
                        title,
                        infoList,
                        nextButtonCopy,
                        skipButtonCopy
                    )
                } catch (jsonEx: JSONException) {
                    // Unlike the other three sections, this fallback to ConciergeOptOutModel()
                    // writes no log entry.
                    ConciergeOptOutModel()
                }

            // Sections are settled one by one, so a document with only a valid notifications
            // object still yields parsed notifications next to three default sections.
            GuidedOptInModel(
                benefitsOptInModel,
                locationOptInModel,
                notificationsOptInModel,
                optOutModel
            )
        } catch (jsonEx: JSONException) {
            debug.log(TAG, "Failed to get Guided Opt-In JSON configuration.", jsonEx)

            // Reached when the root text is not a JSON object; each section then comes from its
            // no-argument constructor, matching the fallback in getGuidedOptInEntity.
            GuidedOptInModel(
                BenefitsOptInModel(), LocationOptInModel(),
                NotificationsOptInModel(), ConciergeOptOutModel()
            )
        }
    }
}
