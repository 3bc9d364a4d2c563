/*
 * A runnable launcher rather than a check: it makes no assertions. It builds an intent for the
 * named activity, registers playable media for every R.raw resource, and adds the parsed extras.
 * It then sets up the activity and idles the main looper. Finally it walks the view tree printing
 * visible non-empty texts, lays the tree out at 480x800, and draws it into a bitmap written as a
 * PNG.
 */
package vstc.AVANCA;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import vstc.AVANCA.client.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as a person would open it: launches an activity (the launcher
 * BSplashActivity unless -Dlaunch.activity names another) with the extras of -Dlaunch.extras (k=v,k=v; as
 * strings, but pushType and pushStatus as ints), prints the texts the screen shows and saves a PNG of it under
 * target/.
 * Run: mvn test -Dtest=LaunchApp [-Dlaunch.activity=vstc.AVANCA.push.TakePicDoorBellPushActivity -Dlaunch.extras=...]
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("launch.activity", "vstc.AVANCA.activity.BSplashActivity");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        // The host plays the app's sounds as a phone would.
        for (Field raw : R.raw.class.getFields()) {
            // The key uses the android.resource form with the numeric id, so only playback
            // addressed in that form matches.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://vstc.AVANCA.client/" + raw.getInt(null)),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // An empty property gives one empty pair, which has no "=" and is skipped. For example
        // "uid=VSTA1,pushType=2" puts a String uid and an int pushType 2.
        for (String pair : System.getProperty("launch.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            // Only the first "=" splits, so a value may itself contain "=".
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            if (key.equals("pushType") || key.equals("pushStatus")) { // the extras the app reads as ints
                // A non-numeric value throws NumberFormatException and ends the run.
                intent.putExtra(key, Integer.parseInt(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        // Runs posted work first, so the printout and picture show the screen after start-up
        // tasks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + name + ":");
        print(root);
        // Measuring and laying out come first: an unlaid tree would have zero size and draw
        // nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The name is the simple class name, e.g. BSplashActivity.png. The target directory is
        // resolved from the working directory and must exist, or FileOutputStream throws.
        File png = new File("target", name.substring(name.lastIndexOf('.') + 1) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Depth-first: an INVISIBLE or GONE view hides its whole subtree. Buttons and edit fields
     * print too, as they extend TextView.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
