package testsupport;

import com.calnenix.analytics.Bootstrap;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

// The stand-in server for a test class, and waiting for the answers that loopj hands to the main looper.
public class Server {

    public static void start() throws Exception {
        StubServer.start();
    }

    public static void stop() {
        StubServer.stop();
    }

    // the server for a test class (@ClassRule) or for each test (@Rule), with its data as stored
    public static TestRule rule() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                start();
            }

            @Override
            protected void after() {
                // the analytics SDK's state is static: the next test's application starts it anew, without this
                // test's queue of events
                Bootstrap.reset();
                // Drained before the server stops, so requests under way get their answers instead
                // of failing.
                drain();
                stop();
            }
        };
    }

    // the answers to requests still under way reach this test, not the next one
    public static void drain() {
        try {
            // Waiting for the server isn't enough. The 50 ms lets loopj's thread post the answer
            // before the main looper runs it.
            StubServer.awaitIdle();
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of letting it continue with answers undelivered.
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    public static void await(BooleanSupplier done) {
        // A 15-second limit, checked before each idle.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the stand-in server's answer");
            }
            // Runs what loopj has posted, then sleeps 10 ms so background threads can post more.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs anything the last callback posted after done became true.
        ShadowLooper.idleMainLooper();
    }
}
