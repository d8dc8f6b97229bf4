package com.alrilio.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    /**
     * The scheme and www are optional, the pattern is not anchored, and the match stops before any
     * query. So text holding …/tv/Ab_1/?x=1 yields the link only up to Ab_1/, and the first link
     * in the text wins.
     */
    private static final Pattern VIDEO_LINK =
            Pattern.compile("(https?://)?(www\\.)?instagram\\.com/tv/[A-Za-z0-9_-]+/?");

    /**
     * The first IGTV video link in a text, without its query, or "" when there is none.
     */
    public static String videoUrl(String text) {
        Matcher matcher = VIDEO_LINK.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }
}
