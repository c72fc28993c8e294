/*
 * Builds ACTION_SEND intents for sharing text or an image, adding the app name and a store link
 * from string resources to the shared text. When media is "video", buildShareSubject picks a
 * subject label from keywords in the text; any other media value is used as the subject as given.
 */
package app.prefs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.pasolabs.tamilnews.R;

import java.io.File;

public class ShareHelper {
    // No image file is provided, so image shares carry no stream.
    File getTempFile(Context context) {
        return null;
    }

    /**
     * Keywords are tested in order on the lowercased title, so the first match wins: "Official
     * Trailer and Teaser" gives "New Trailer". With no match the result is "New Video".
     */
    public String buildShareSubject(Context context, String title) {
        String lower = title.toLowerCase();
        if (lower.indexOf("trailer") != -1)
            return "New Trailer";
        if (lower.indexOf("teaser") != -1)
            return "New Teaser";
        if (lower.indexOf("video song") != -1)
            return "New - Video Song";
        if (lower.indexOf("lyric") != -1)
            return "New Song, Lyric video";
        return "New Video";
    }

    /**
     * Example: media "video" with text "Song Lyric Video" fails the trailer, teaser and "video
     * song" tests, matches "lyric", and gives the subject "Check out! - New Song, Lyric video".
     * The task flags are added only when isActivity is true.
     */
    public void shareText(Context context, String media, String text, boolean isActivity) {
        if (media.equals("video"))
            media = buildShareSubject(context, text);
        Intent intent = new Intent();
        if (isActivity)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Check out! - " + media);
        intent.putExtra(Intent.EXTRA_TEXT,
                text + "\n-via " + context.getResources().getString(R.string.app_name) + "\n"
                        + context.getResources().getString(R.string.play_store_link));
        intent.setType("text/plain");
        context.startActivity(intent);
    }

    /**
     * Works like shareText, but a note longer than five characters is added after a blank line and
     * a shorter one adds nothing; note must not be null.
     */
    public void shareTextWithNote(Context context, String media, String text, boolean isActivity, String note) {
        if (media.equals("video"))
            media = buildShareSubject(context, text);
        Intent intent = new Intent();
        if (isActivity)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Check out! - " + media);
        intent.putExtra(Intent.EXTRA_TEXT,
                text + "\n-via " + context.getResources().getString(R.string.app_name) + "\n"
                        + context.getResources().getString(R.string.play_store_link) + "\n"
                        + (note.length() > 5 ? "\n" + note : ""));
        intent.setType("text/plain");
        context.startActivity(intent);
    }

    public void captureView(View view, Context context) {
        view.setDrawingCacheEnabled(true);
        Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
    }

    /**
     * The task flags are always set here, whatever isActivity is. The intent is wrapped in an
     * "Open With" chooser, which also gets FLAG_ACTIVITY_NEW_TASK so it can be started from a
     * context that is not an activity.
     */
    public void shareImage(Context context, String media, String text, boolean isActivity) {
        String subject = media.equals("video") ? buildShareSubject(context, text) : media;
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Check out! - " + subject);
        intent.putExtra(Intent.EXTRA_TEXT,
                text + "\n-via " + context.getResources().getString(R.string.app_name) + "\n"
                        + context.getResources().getString(R.string.play_store_link));
        intent.setType("image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File imageFile = getTempFile(context);
        // EXTRA_STREAM is added only when getTempFile returns a file.
        Uri uri = imageFile != null ? Uri.fromFile(imageFile) : null;
        if (uri != null)
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        Intent chooser = Intent.createChooser(intent, "Open With");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
