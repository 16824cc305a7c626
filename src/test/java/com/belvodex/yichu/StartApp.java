/*
 * Drives the app's launch under Robolectric without a device. It starts the shop server, builds
 * SplashActivity, and then loops: it idles the main looper, prints the visible texts of the
 * current screen, and builds whichever activity that screen started, using the started Intent. A
 * screen that starts nothing is pushed on by clicking btn_enter_guide. The walk ends on
 * MainActivity, whose further starts are only printed, and that window is drawn into a PNG.
 */
package com.belvodex.yichu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvodex.yichu.login.SplashActivity;
import com.belvodex.yichu.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The app's start in its host, Robolectric: the launcher, then every activity it starts, as Android would.
 * Run with the README's start command; it prints what each screen shows and saves the main screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server comes up before any activity is built, so requests made by the screens during
        // setup are answered.
        ShopServer.start();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (true) {
            // idleFor advances the main looper's clock by 1200 ms, so messages posted with delays
            // up to that long run now instead of staying pending.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
            AppTestCase.waitForIdle(3000);
            System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
            // The next started Intent is read before the MainActivity check, because on
            // MainActivity the loop below drains the queue starting from it.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (activity instanceof MainActivity) {
                // logged out, the tabs' first loads get the server's expired-session answer, which opens the login
                for (; next != null; next = shadowOf(activity).getNextStartedActivity()) {
                    System.out.println("== it also started " + next.getComponent().getShortClassName());
                }
                break;
            }
            // A screen that started nothing after idling waits for input; clicking btn_enter_guide
            // moves it on, and the Intent that click started is used instead.
            if (next == null) {
                activity.findViewById(R.id.btn_enter_guide).performClick();
                next = shadowOf(activity).getNextStartedActivity();
            }
            // The next activity is built by reflection from the Intent's component class name and
            // receives that Intent, so it sees the same extras it would under Android.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // The decor view's size comes from the setup layout pass; a zero width or height would
        // make createBitmap throw.
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target directory must exist there;
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/start.png");
    }

    /**
     * Walks the tree depth-first and joins each visible TextView's text as "[text] ". A view that
     * isn't VISIBLE hides its whole subtree, and empty texts add nothing: for a layout holding
     * TextViews "A", "" and a GONE "B", the result is "[A] ".
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() > 0 ? "[" + text + "] " : "";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}
