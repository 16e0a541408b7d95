/*
 * Describes a screen for Robolectric tests in two ways. report prints the activity's visible texts
 * and draws its decor view into a PNG file. texts walks the view tree depth first and gathers the
 * text of each visible TextView.
 */
package start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

/** What the start tests report of a screen: the texts it shows, and a PNG of it under target/. */
public final class Screen {
    private Screen() {
    }

    public static void report(String name, Activity activity) throws IOException {
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getClass().getName() + ":" + texts(activity));
        // The decor must already be laid out, since createBitmap throws on a width or height of
        // zero.
        Bitmap png = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(png));
        // The directory comes from the start.png.dir system property and defaults to target. It
        // must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(System.getProperty("start.png.dir", "target") + "/" + name + ".png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The texts the activity shows, one a line. */
    public static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Returning here also skips the view's descendants, so any text under a GONE or INVISIBLE
        // ancestor is left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and each kept text starts its own line with two spaces of
        // indent, so two labels give "\n  Title\n  OK".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
