package com.cyrizo.concierge;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Formatting and lookup helpers shared by the screens.
 */
public class Utils {

    /**
     * The dates of the range, e.g. "Mar 5, 2024 - Mar 7, 2024"; one date when both fall on the
     * same day or there is no end.
     */
    public static String getDateRange(@Nullable Date start, @Nullable Date end) {
        // No start gives an empty string, whatever end is.
        if (start == null)
            return "";
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        String startDate = dateFormat.format(start);
        // Formatted strings are compared, so two times on the same day in the default time zone
        // and locale give one date.
        if (end == null || startDate.equals(dateFormat.format(end)))
            return startDate;
        return startDate + " - " + dateFormat.format(end);
    }

    /**
     * The times of the range, e.g. "9:00 AM - 10:30 AM"; the start time alone when there is no end.
     */
    public static String getTimeRange(@Nullable Date start, @Nullable Date end) {
        if (start == null)
            return "";
        // SHORT style of the default locale, e.g. "9:00 AM" or "09:00".
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        if (end == null)
            return timeFormat.format(start);
        return timeFormat.format(start) + " - " + timeFormat.format(end);
    }

    /**
     * The decoded parameters of the url's query, in their order; a parameter without a value maps
     * to an empty string.
     */
    public static Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        Map<String, String> parameters = new LinkedHashMap<>();
        String query = url.getQuery();
        if (query == null)
            return parameters;
        // Empty pairs are kept: "a=1&&b" has the pair "", which maps "" to "".
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            // Only an '=' after the first character splits. "=x" becomes the key "=x" with an
            // empty value.
            String key = URLDecoder.decode(index > 0 ? pair.substring(0, index) : pair, "UTF-8");
            // URLDecoder also turns '+' into a space, e.g. "q=a+b" gives "a b".
            String value = index > 0 ? URLDecoder.decode(pair.substring(index + 1), "UTF-8") : "";
            // The first occurrence wins: "a=1&a=2" gives a=1.
            if (!parameters.containsKey(key))
                parameters.put(key, value);
        }
        return parameters;
    }

    /**
     * The app's launcher activity, or null when it has none.
     */
    @Nullable
    public static Class<?> launcherActivity(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null || intent.getComponent() == null)
            return null;
        try {
            // Loaded by name from the launch intent; a class not on the classpath gives null.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
