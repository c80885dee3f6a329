package pelsanor.android.directseguros;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.servers.DirectionsStandIn;
import stubs.servers.GeocodeStandIn;
import stubs.servers.InbentaStandIn;
import stubs.servers.MailStandIn;
import stubs.servers.TwitterStandIn;

/**
 * The start: the host's part and no more. Android starts App, then the manifest's launcher
 * activity, on an emulated phone that is not rooted (the tests' PATH has no su); the phone is
 * offline, as this machine is, and the remote settings say no update is pending. Each screen the
 * app reaches runs until it is idle and is saved as target/screens/<screen>.png.
 * Run with: mvn test -Dtest=Start (it is not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartHelper.preparePhone(context);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        FirebaseDatabase.getInstance().getReference("update_android").setValue(0);
        InbentaStandIn.start();
        DirectionsStandIn.start();
        MailStandIn.start();
        GeocodeStandIn.start();
        TwitterStandIn.start();

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        while (intent != null) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            save(screen.getWindow().getDecorView(), new File(screens, screen.getClass().getSimpleName() + ".png"));
            intent = shadowOf(screen).getNextStartedActivity();
        }
    }

    private static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
