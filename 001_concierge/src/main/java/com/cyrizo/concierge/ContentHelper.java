/*
 * Turns a generic Content item into its typed concierge template. A switch on the content's type
 * string picks a model class, Content.getData parses the data into that class, and the source
 * Content is then attached to the result. A null result from getData and a CyrizoException both
 * end in a null return, so callers must null-check.
 */
package com.cyrizo.concierge;

import android.content.Context;
import android.util.Log;

import com.cyrizo.android.kernel.models.Content;
import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.cyrizo.commons.library.logging.Logger;
import com.cyrizo.concierge.models.Answer;
import com.cyrizo.concierge.models.Articles;
import com.cyrizo.concierge.models.Audios;
import com.cyrizo.concierge.models.BaseTemplate;
import com.cyrizo.concierge.models.Events;
import com.cyrizo.concierge.models.Images;
import com.cyrizo.concierge.models.Links;
import com.cyrizo.concierge.models.Onboarding;
import com.cyrizo.concierge.models.Result;
import com.cyrizo.concierge.models.Schedule;
import com.cyrizo.concierge.models.Survey;
import com.cyrizo.concierge.models.Text;
import com.cyrizo.concierge.models.Twitters;
import com.cyrizo.concierge.models.Videos;

import java.util.Locale;

public class ContentHelper {

    /**
     * Maps the content's template type to its model class and parses the content data into it.
     * Returns null when the data cannot be parsed.
     */
    public static BaseTemplate contentToBaseTemplate(Content content, Context context) {
        // Stays null when the type matches no case, and is still passed to getData below, so what
        // happens to an unknown type depends on how getData treats a null class.
        Class typeClass = null;
        switch (content.getType()) {
            case ConciergeConstants.ONBOARDING_CONTENT_TYPE:
                typeClass = (Onboarding.class);
                break;
            case ConciergeConstants.VIDEO_CONTENT_TYPE:
                typeClass = (Videos.class);
                break;
            case ConciergeConstants.IMAGE_CONTENT_TYPE:
                typeClass = (Images.class);
                break;
            case ConciergeConstants.TEXT_CONTENT_TYPE:
                typeClass = (Text.class);
                break;
            case ConciergeConstants.SCHEDULE_CONTENT_TYPE:
                typeClass = (Schedule.class);
                break;
            case ConciergeConstants.EVENT_CONTENT_TYPE:
                typeClass = (Events.class);
                break;
            case ConciergeConstants.ARTICLE_CONTENT_TYPE:
                typeClass = (Articles.class);
                break;
            // The audio type is matched by a literal string instead of a ConciergeConstants field,
            // so changing the audio constant would not change this case.
            case "ctn-cyrizo-concierge-audio":
                typeClass = (Audios.class);
                break;
            case ConciergeConstants.LINK_CONTENT_TYPE:
                typeClass = (Links.class);
                break;
            // The three survey types are matched by bare names without the
            // "ctn-cyrizo-concierge-" prefix, so a new survey type must use the same exact
            // spelling to be picked up.
            case ConciergeConstants.SURVEY_CONTENT_TYPE:
                typeClass = (Survey.class);
                break;
            case "SurveyAnswers":
                typeClass = (Answer.class);
                break;
            case "SurveyResults":
                typeClass = (Result.class);
                break;
            case ConciergeConstants.TWITTER_CONTENT_TYPE:
                typeClass = (Twitters.class);
                break;
            default:
                // An unknown type is only logged at debug level and does not return early; parsing
                // is still attempted with a null class.
                Log.d(ContentHelper.class.getSimpleName(), String.format(Locale.getDefault(), "Developer: Invalid Template Found: %s", content.getType()));
                break;
        }

        BaseTemplate contentObject = null;
        try {
            // The cast relies on every class chosen above being a BaseTemplate subtype; any other
            // type would throw ClassCastException, which the catch below does not handle.
            contentObject = (BaseTemplate) content.getData(context, typeClass);
            if (contentObject == null) {
                return null;
            }

            // Attaching the source Content lets callers reach the original item from the parsed
            // template.
            contentObject.setContent(content);
        } catch (CyrizoException e) {
            // The log repeats the content type so the failing template can be found.
            Logger.d(String.format(Locale.getDefault(), "Developer: Invalid Template Found: %s", content.getType()));
            Logger.exception(ContentHelper.class.getSimpleName(), e);
            return null;
        }

        return contentObject;
    }

}
