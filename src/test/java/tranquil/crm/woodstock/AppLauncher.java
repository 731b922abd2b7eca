package tranquil.crm.woodstock;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: Robolectric stands for the phone. Starts SplashScreen against the server
 * named by -Dcrm.mainurl and reads commands, one a line, from standard input or the file named by
 * -Dcommands: type, tap, pick, date, time, menu, back, show, shot. After each one the screen is printed,
 * after the intents handed to other apps (the dialer, settings). As a phone whose user allowed what
 * the app asks, it holds the location and call permissions and a last known location for the GPS and
 * network providers, from -Dlocation=latitude,longitude (default below).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    static final String DEFAULT_LOCATION = "12.9716,77.5946";

    @Test
    public void run() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        String location = System.getProperty("location", "");
        String[] at = (location.isEmpty() ? DEFAULT_LOCATION : location).split(",");
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(Double.parseDouble(at[0].trim()));
            fix.setLongitude(Double.parseDouble(at[1].trim()));
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).setLastKnownLocation(provider, fix);
        }
        Phone phone = new Phone().start(SplashScreen.class).settle();
        printHandedOn(phone);
        System.out.println(phone.screen());
        String file = System.getProperty("commands");
        BufferedReader in = new BufferedReader(file == null || file.isEmpty() ? new InputStreamReader(System.in) : new FileReader(file));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split(" ", 2);
            String arg = w.length > 1 ? w[1] : "";
            System.out.println("> " + line.trim());
            try {
                switch (w[0]) {
                    case "type": phone.type(arg.split(" ", 2)[0], arg.contains(" ") ? arg.split(" ", 2)[1] : "").settle(); break;
                    case "tap": phone.tap(arg); break;
                    case "pick": phone.pick(arg.split(" ", 2)[0], arg.split(" ", 2)[1]); break;
                    case "date": phone.date(arg); break;
                    case "time": phone.time(arg); break;
                    case "menu": phone.menu(arg); break;
                    case "back": phone.back(); break;
                    case "shot": shot(phone, arg); continue;
                    case "show": case "": break;
                    default: System.out.println("commands: type <id> <text>, tap <id or text>, pick <spinner-id> <item>, date <yyyy-mm-dd>, time <hh:mm>, menu <title>, back, show, shot <file.png>");
                }
            } catch (AssertionError | RuntimeException e) {
                System.out.println("! " + e.getMessage());
            }
            printHandedOn(phone);
            if (phone.stack.isEmpty()) {
                System.out.println("the app has closed");
                return;
            }
            System.out.println(phone.screen());
        }
    }

    private static void printHandedOn(Phone phone) {
        for (Intent i : phone.outside) System.out.println("handed on: " + i.getAction() + (i.getData() == null ? "" : " " + i.getData()));
        phone.outside.clear();
    }

    private static void shot(Phone phone, String file) throws Exception {
        View v = phone.dialog() != null ? phone.dialog().getWindow().getDecorView() : phone.top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (OutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
