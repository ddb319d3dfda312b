package com.welriren.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import com.welriren.binder.IdentifierResult;
import com.welriren.impl.ad.LoadCallback;
import com.welriren.impl.image.BitmapLoadTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    static final class IdService extends Binder { // stands in for Google Play services' advertising-id service
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(Constants.ID_INTERFACE_TOKEN);
            reply.writeNoException();
            if (code == FIRST_CALL_TRANSACTION) {
                reply.writeString("id-42");
            } else {
                reply.writeInt(data.readInt());
            }
            return true;
        }
    }

    public static final class PathCheck { // run in a JVM of its own, whose PATH the test sets
        public static void main(String[] args) {
            System.out.print(AdUtils.hasExecutableInPath());
        }
    }

    @After
    public void restore() {
        Constants.RECORDS_FILE = "/proc/net/route";
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private IdentifierResult fetchOffMain() throws Exception {
        Future<IdentifierResult> result = Executors.newSingleThreadExecutor().submit(() -> AdUtils.fetchIdentifier(app));
        waitFor(result::isDone);
        return result.get();
    }

    @Test
    public void fetchIdentifierReadsTheBoundServiceOffTheMainThreadOnly() throws Exception {
        assertEquals(Constants.MSG_MAIN_THREAD, assertThrows(IllegalStateException.class, () -> AdUtils.fetchIdentifier(app)).getMessage());
        assertTrue(assertThrows(ExecutionException.class, this::fetchOffMain).getCause() instanceof NameNotFoundException);
        PackageInfo store = new PackageInfo();
        store.packageName = Constants.ID_SERVICE_CHECK_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(store);
        Intent bind = new Intent(Constants.ID_SERVICE_ACTION).setPackage(Constants.ID_SERVICE_PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(Constants.ID_SERVICE_PACKAGE, "Id"), new IdService());
        assertEquals("id-42", fetchOffMain().identifier);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        shadowOf(app).declareActionUnbindable(Constants.ID_SERVICE_ACTION);
        assertEquals(Constants.MSG_BIND_FAILED, assertThrows(ExecutionException.class, this::fetchOffMain).getCause().getMessage());
    }

    private String hasSuIn(String path) throws Exception {
        ProcessBuilder java = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), PathCheck.class.getName());
        java.environment().put(Constants.PATH_ENV_NAME, path);
        Process process = java.redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String out = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor());
        return out;
    }

    @Test
    public void hasExecutableInPathLooksInEachFolderOfPath() throws Exception {
        File bin = tmp.newFolder("bin");
        File xbin = tmp.newFolder("xbin");
        assertEquals("false", hasSuIn(bin + ":" + xbin + "/"));
        assertTrue(new File(xbin, Constants.EXECUTABLE_NAME).createNewFile());
        assertEquals("true", hasSuIn(bin + ":" + xbin));
    }

    private boolean checkRoutes(String... routes) throws Exception {
        Files.write(tmp.getRoot().toPath().resolve("route"), ("Iface\tDestination\tGateway\tFlags\n" + String.join("\n", routes)).getBytes());
        return AdUtils.checkRecords();
    }

    @Test
    public void checkRecordsFindsARouteThroughTheDefaultRoutesGateway() throws Exception {
        Constants.RECORDS_FILE = tmp.getRoot() + "/route";
        assertTrue(checkRoutes("tun0\t00000000\t00000000\t0001", "wlan0\t0000A8C0\t00000000\t0001"));
        assertFalse(checkRoutes("wlan0\t00000000\t0100A8C0\t0003", "wlan0\t0000A8C0\t00000000\t0001"));
        assertFalse(checkRoutes("wlan0\t0000A8C0\t00000000\t0001"));
        Constants.RECORDS_FILE = tmp.getRoot() + "/none";
        assertFalse(AdUtils.checkRecords());
    }

    @Test
    public void loadCachedBitmapReadsWhatBitmapLoadTaskKept() throws Exception {
        StandInServer server = new StandInServer();
        server.answer("/img.png", 200, Files.readAllBytes(Paths.get("example/main1.png")));
        String url = server.url("/img.png");
        String[] kept = new String[1];
        new BitmapLoadTask(app, url, new LoadCallback() {
            @Override public void onLoaded(String key) { kept[0] = key; }
            @Override public void onFailed() { kept[0] = "failed"; }
        }).load();
        waitFor(() -> kept[0] != null);
        server.stop();
        Bitmap bitmap = AdUtils.loadCachedBitmap(app, url);
        assertEquals("1200x627", bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
