/*
 * Static helpers of the video and language lists: a YouTube id to a thumbnail URL, a title's
 * text fix-up and the bold form of a checked language name.
 */
package app.util.common;

import java.util.HashMap;

import app.util.ApiConfig;

public class Helper {

    // Prefix of a shared video link; the caller appends the YouTube id.
    public static String shareUrl = ApiConfig.YOUTUBE_SHORT_BASE;

    // Each language's name in its own script, by the English name the language list shows.
    private static final HashMap<String, String> nativeNames = new HashMap<>();

    static {
        nativeNames.put("English", "English");
        nativeNames.put("Hindi", "\u0939\u093f\u0928\u094d\u0926\u0940");
        nativeNames.put("Tamil", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd");
        nativeNames.put("Malayalam", "\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02");
        nativeNames.put("Kannada", "\u0c95\u0ca8\u0ccd\u0ca8\u0ca1");
        nativeNames.put("Telugu", "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41");
    }

    /**
     * Thumbnail URL of a YouTube video id, the same as ApiConfig.thumbnailUrl (VideoAdapter
     * shows it when a row has no "thumb").
     */
    public static String thumbnailUrl(String videoId, int size) {
        return ApiConfig.thumbnailUrl(videoId, size);
    }

    /**
     * A title as the list shows it: ApiConfig.fixEncoding, which leaves the text as it is when
     * utf8 is true and otherwise repairs UTF-8 text read as Latin-1.
     */
    public static String fixEncoding(String text, boolean utf8) {
        return ApiConfig.fixEncoding(text, utf8);
    }

    /**
     * The checked language's name in bold HTML, for Html.fromHtml.
     */
    public static String boldHtml(String name) {
        return ApiConfig.boldHtml(name);
    }

    /**
     * A language's name in its own script ("Tamil" in Tamil letters); other text as given.
     */
    public static String transliterate(String name) {
        String nativeName = nativeNames.get(name);
        return nativeName != null ? nativeName : name;
    }
}
