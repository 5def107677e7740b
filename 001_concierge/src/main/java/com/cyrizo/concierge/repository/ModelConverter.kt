package com.cyrizo.concierge.repository

import com.cyrizo.android.kernel.models.Content
import com.cyrizo.commons.library.exceptions.CyrizoException
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.CyrizoViewProviderGetter
import com.cyrizo.concierge.models.BaseTemplate
import com.cyrizo.concierge.repository.content.ContentGetter

/**
 * Turns contents into the models of the view providers registered for their types.
 */
class ModelConverter(
    private val contentGetter: ContentGetter,
    private val cyrizoViewProviderGetter: CyrizoViewProviderGetter
) {

    /**
     * Parses the content's data into the model class of the provider registered for its type.
     * Returns null when no provider is registered for the type or the data cannot be parsed.
     */
    fun contentToBaseTemplate(content: Content): BaseTemplate? {
        // A null content type is looked up as the empty string. No provider, or a provider with no
        // classType, ends the conversion with null.
        val classType = cyrizoViewProviderGetter.getCyrizoViewProvider(content.type ?: "")?.classType
            ?: return null
        return try {
            content.getData(contentGetter.context, classType)?.also {
                // The parsed model keeps a reference to the content it came from.
                it.content = content
            }
        } catch (e: CyrizoException) {
            // Only CyrizoException is caught and logged; any other exception from getData reaches
            // the caller.
            Logger.exception(ModelConverter::class.java.simpleName, e)
            null
        }
    }

    /**
     * The content types that have a registered provider.
     */
    fun getSupportedTypes(): List<String> =
        cyrizoViewProviderGetter.viewProviderSupportedContentTypes.toList()
}
