// Stand-in for the maker's SDK class com.cyrizo.commons.library.utils.Utilities (the SDK can't be
// had): toRTF turns a content's rich text (light markdown) into the HTML the web views load.
package com.cyrizo.commons.library.utils;

public final class Utilities {
    private Utilities() {
    }

    /**
     * Blank lines separate paragraphs, single line breaks become &lt;br/&gt;, **bold**, *italic* and
     * [text](url) links become their tags. Text that already starts with a tag is taken as HTML.
     */
    public static String toRTF(String text) {
        if (text == null)
            return "";
        String trimmed = text.trim();
        if (trimmed.startsWith("<"))
            return trimmed;

        StringBuilder html = new StringBuilder();
        for (String paragraph : trimmed.split("\\r?\\n\\s*\\r?\\n")) {
            String p = paragraph.trim();
            if (p.isEmpty())
                continue;
            p = p.replaceAll("\\[([^\\]]+)\\]\\(([^)\\s]+)\\)", "<a href=\"$2\">$1</a>")
                    .replaceAll("\\*\\*(.+?)\\*\\*", "<b>$1</b>")
                    .replaceAll("(?<![*\\w])\\*(?!\\s)(.+?)(?<!\\s)\\*(?![*\\w])", "<i>$1</i>")
                    .replaceAll("\\r?\\n", "<br/>");
            html.append("<p>").append(p).append("</p>");
        }
        return html.toString();
    }
}
