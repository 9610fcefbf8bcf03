/*
 * Base for the app's Robolectric tests. Before each test it restarts the stub server, points the
 * app's base URL and HTTP proxy at it on the first run, grants location and camera permissions and
 * binds the two services. After each test it drains queued work and requests still in flight.
 * Tests drive screens through open, next and login, wait with waitFor, which idles the main looper
 * between 10 ms sleeps, and read a screen back with texts. A test needing other data calls seed,
 * which restarts the server on the same port, so the base URL still works.
 */
package com.renratro.easy_car.service4s;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renratro.easy_car.service4s.activity.LoginActivity;
import com.renratro.easy_car.service4s.activity.MainActivity;

import com.renratro.easy_car.common.internet.InternetRequest;
import com.renratro.easy_car.common.service.CurrentPositionService;
import com.renratro.easy_car.common.service.NewVersionCheckingService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;


import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stub server, doing the host's part: the two bound
 * services are handed to Robolectric and a position with an address can be given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.Addresses.class)
public abstract class AppTestBase {
    /** The Geocoder's answer for every position. */
    @Implements(Geocoder.class)
    public static class Addresses {
        /**
         * Static, so a position given in one test stays for every later test in the JVM; nothing
         * here resets it, and it starts as an empty list.
         */
        static List<Address> found = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return found;
        }
    }

    protected static StubServer server;
    /**
     * Zero until the first server start, then kept for every restart, since the system properties
     * below are set only once.
     */
    private static int port;

    protected Application app;

    @Before
    public void startHost() throws Exception {
        // A fresh server per test, on the port URLRequest.BASE_URL was built with.
        if (server != null) {
            server.stop();
        }
        // On the first test the port is 0 and the server picks one, which server.port() then
        // reports; a null seed file means the server's default data.
        server = StubServer.start(port, null);
        if (port == 0) {
            port = server.port();
            // A base URL set from outside is kept; the server's address is used only when none was
            // given.
            if (System.getProperty("service4s.baseUrl") == null) {
                System.setProperty("service4s.baseUrl", "http://127.0.0.1:" + port);
            }
            // The version addresses are on another host: reach them through the stub server.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
        app = RuntimeEnvironment.getApplication();
        // Grants the permissions before any screen opens, so location and camera code runs without
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        // Both services are bound before any test code runs, so a screen that binds them in
        // onCreate gets a binder at once.
        bind(NewVersionCheckingService.class);
        bind(CurrentPositionService.class);
    }

    /**
     * Runs what the test left queued, such as ButterKnife's re-enabling of clicks after a click,
     * which is JVM-wide: left undone, it would stop every later test's clicks. Requests still on
     * their way are awaited and answered here too: a late answer would run in the next test's
     * set-up, before Robolectric has made its application, and fail it (a dialog it shows, say).
     */
    @After
    public void settle() throws Exception {
        // Reads the private executor of the InternetRequest singleton, so the wait can see
        // requests that are still running.
        Field executor = InternetRequest.class.getDeclaredField("mExecutor");
        executor.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) executor.get(InternetRequest.getInstance());
        idle();
        // Waits for both conditions together: a request that ends can post work to the main
        // looper, and that work can start another request.
        waitFor(() -> requests.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Restarts the stub server on its port with this seed instead of the default one. */
    protected static void seed(String json) throws Exception {
        // The seed goes through a temp file, since StubServer.start takes a path; the file is
        // deleted when the JVM exits.
        Path file = Files.createTempFile("seed", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
        // Stopped first so the same port is free for the new server.
        server.stop();
        server = StubServer.start(port, file.toString());
    }

    private void bind(Class<? extends Service> serviceClass) {
        // The service is created before onBind so its binder is ready; the same instance serves
        // every later bind in the test.
        Service service = Robolectric.buildService(serviceClass).create().get();
        Intent intent = new Intent(app, serviceClass);
        // Maps this intent to the service's binder, so the app's bindService calls for this class
        // get it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, serviceClass), service.onBind(intent));
    }

    /** Gives the device a position whose address the Geocoder finds. */
    protected void givePosition(String street, String province, String city) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, street);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setLatitude(22.54);
        address.setLongitude(114.05);
        // The Geocoder shadow hands this single address back for any coordinates.
        Addresses.found = Collections.singletonList(address);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.54);
        location.setLongitude(114.05);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the location is simulated, so listeners on it receive
        // the fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        // Delivers the location callbacks posted to the main looper.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, while the server answers. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds in all; the condition is checked before the first idle, so a condition that
        // already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
            try {
                // The sleep gives the server's threads time to answer between main-looper runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the next screen the app starts and returns it, created and resumed. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Class<T> screen) {
        // A one-element array lets the lambda store the intent it found.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The next started screen must be the expected class; any other fails the test with its
        // name.
        if (!started[0].getComponent().getClassName().equals(screen.getName())) {
            fail("started " + started[0].getComponent().getClassName());
        }
        return (T) open(Robolectric.buildActivity(screen, started[0]));
    }

    /**
     * Sets a screen up and lays it out before the server may answer its first requests, as on a
     * device, where the network is slower than the first frame.
     */
    protected static <T extends Activity> T open(ActivityController<T> controller) {
        // Setup and the first idle run while this holds the server object's monitor; seed replaces
        // that object, so the current server is the one locked.
        synchronized (server) {
            T activity = controller.setup().get();
            idle();
            return activity;
        }
    }

    /** Logs the seed's advisor in through LoginActivity and returns the MainActivity it opens. */
    protected MainActivity login() {
        LoginActivity login = open(Robolectric.buildActivity(LoginActivity.class));
        ((EditText) login.findViewById(R.id.edit_text_phone_number)).setText("zhangwei01");
        ((EditText) login.findViewById(R.id.edit_text_password)).setText("secret123");
        login.findViewById(R.id.btn_login).performClick();
        // Waits for LoginActivity to start the main screen after the login request is answered.
        return next(MainActivity.class);
    }

    /** The texts a screen shows, in layout order. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is not visible hides its whole subtree; for example, a visible TextView "A"
        // beside a gone TextView "B" gives "[A]".
        if (view.getVisibility() == View.VISIBLE) {
            // Empty texts add nothing, so an empty field does not show as "[]".
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append('[').append(((TextView) view).getText()).append(']');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }
}
