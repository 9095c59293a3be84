/*
 * Stand-in for the phone: the README's start command. Under Robolectric it launches TechSplash as
 * the launcher does, with the file host running and the "techsage.host" setting pointing the app
 * at it. It does the host's part: idles the main looper, starts each activity that the app starts,
 * tells the media player each stream's length, and prints what each screen shows. As the example's
 * one user step, it taps the first row of the apps menu, which opens the themes.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortator.techsage.TechSplash;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Length of the stored mp3, in milliseconds. */
    public static final int MP3_MS = 3500;
    private static FileHost host;

    /** Starts the file host once, points the app at it and tells the media player its streams. */
    public static FileHost startHost() throws Exception {
        if (host == null) {
            host = new FileHost();
        }
        System.setProperty("techsage.host", host.address);
        for (File mp3 : FileHost.FILES.resolve("audio").toFile().listFiles()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.address + "/audio/" + mp3.getName()),
                    new ShadowMediaPlayer.MediaInfo(MP3_MS, 0));
        }
        return host;
    }

    /**
     * Runs the main looper as the phone's main thread would, its clock keeping pace with the real
     * one, until done or 10 s pass.
     */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The next activity the app started, created and shown, or null. */
    public static Activity nextActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The texts a person sees on the screen: visible text views, and each list row on a line. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        texts(activity.getWindow().getDecorView(), text, "");
        return text.toString();
    }

    private static void texts(View view, StringBuilder text, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(indent.isEmpty() ? "" : " | ").append(((TextView) view).getText());
            if (indent.isEmpty()) {
                text.append("\n");
            }
        } else if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                text.append("  -");
                texts(adapter.getView(i, null, (ViewGroup) view), text, "  ");
                text.append("\n");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text, indent);
            }
        }
    }

    @Test
    public void start() throws Exception {
        startHost();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(TechSplash.class, launcher).setup().get();
        System.out.print(screen(activity));
        boolean tapped = false;
        while (true) {
            Activity started = nextActivity();
            if (started == null && !tapped && activity.findViewById(com.dortator.techsage.R.id.list2) != null) {
                ListView apps = activity.findViewById(com.dortator.techsage.R.id.list2);
                tapped = true;
                System.out.println("(toque na primeira linha)");
                apps.performItemClick(apps, 0, 0);
                continue;
            }
            if (started == null) {
                break;
            }
            activity = started;
            Activity shown = activity;
            waitFor(() -> !listsEmpty(shown.getWindow().getDecorView()));
            System.out.print(screen(activity));
        }
    }

    private static boolean listsEmpty(View view) {
        if (view instanceof AdapterView && view.isShown()) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            return adapter == null || adapter.getCount() == 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (listsEmpty(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
