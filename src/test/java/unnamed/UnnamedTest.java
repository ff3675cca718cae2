/*
 * Robolectric unit tests that drive the split-install client, the fake install flow, task-listener
 * dispatch, value-class builders and some small helpers, checking each through effects it can see.
 * Work posted to the main Looper runs only when a test calls ShadowLooper.idleMainLooper(), so the
 * assertions that expect such work to have run come after that call. The split-install service is
 * a java.lang.reflect.Proxy that records each call's arguments. The fake install flow is read back
 * through a listener that collects every reported session state in order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzcp;
import com.google.android.gms.measurement.internal.zzam;
import com.google.android.gms.measurement.internal.zzb;
import com.google.android.gms.measurement.internal.zzw;
import com.google.android.play.core.splitinstall.SplitInstallSessionState;
import com.google.android.play.core.splitinstall.testing.FakeSplitInstallManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.h;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The Robolectric runner supplies working android.os classes (Bundle, Handler, Looper) on the JVM,
 * which the tests need for bundles and for posting to the main Looper.
 */
@RunWith(RobolectricTestRunner.class)
public class UnnamedTest {

    /** A split-install service that answers every call with its arguments, or throws. */
    private static SplitInstallService service(List<Object[]> calls, boolean fail) {
        // Every interface method goes to this one handler: a failing service throws
        // RemoteException before recording anything, and otherwise the arguments are stored and
        // the last argument is answered with the method's name.
        return (SplitInstallService) Proxy.newProxyInstance(UnnamedTest.class.getClassLoader(),
                new Class<?>[]{SplitInstallService.class}, (proxy, method, args) -> {
                    if (fail) {
                        throw new RemoteException("service gone");
                    }
                    // The arguments are stored before the callback fires, so the list shows every
                    // call in the order made.
                    calls.add(args);
                    ((SplitInstallCallback) args[args.length - 1]).onResult(method.getName());
                    // Nothing is returned directly; the answer reaches the caller only through the
                    // callback.
                    return null;
                });
    }

    @Test
    public void clientCallsReachTheServiceOrFailTheirTask() {
        List<Object[]> calls = new ArrayList<>();
        // The lambda returns a recording proxy that writes into the shared calls list, so both
        // clients in this test add to one list.
        SplitInstallServiceClient client = new SplitInstallServiceClient("com.example.app",
                new ServiceHost(() -> service(calls, false), new Handler(Looper.getMainLooper())));
        Task<Integer> start = client.startInstall(Arrays.asList("maps"), Arrays.asList("ru"));
        Task<Void> cancel = client.cancelInstall(4);
        client.getSessionStates();
        // Runs whatever was posted to the main Looper; the task checks below depend on it having
        // run.
        ShadowLooper.idleMainLooper();
        assertTrue(start.isSuccessful());
        assertTrue(cancel.isComplete());
        // Three recorded calls in order: startInstall, cancelInstall, getSessionStates. The checks
        // below read argument 1 of the first two.
        assertEquals(3, calls.size());
        // For modules (maps) and languages (ru) the list holds one Bundle per module, then one per
        // language: index 0 carries module_name maps and index 1 carries language ru.
        List<Bundle> names = (List<Bundle>) calls.get(0)[1];
        assertEquals("maps", names.get(0).getString("module_name"));
        assertEquals("ru", names.get(1).getString("language"));
        // The id 4 arrives unchanged and boxed as an Integer, since assertEquals(Object, Object)
        // is comparing it with a boxed int.
        assertEquals(4, calls.get(1)[1]);

        // This proxy throws on every call and records nothing, so calls keeps its three entries.
        SplitInstallServiceClient broken = new SplitInstallServiceClient("com.example.app",
                new ServiceHost(() -> service(calls, true), new Handler(Looper.getMainLooper())));
        Task<Void> install = broken.deferredInstall(Arrays.asList("maps"));
        ShadowLooper.idleMainLooper();
        assertFalse(install.isSuccessful());
        // The RemoteException arrives wrapped: the task's exception is a different exception whose
        // cause is the RemoteException.
        assertTrue(install.getException().getCause() instanceof RemoteException);
    }

    @Test
    public void fakeInstallFlowReportsProgressThenInstalls() {
        FakeSplitInstallManager.setProgressDelayMillis(0);
        FakeSplitInstallManager manager = new FakeSplitInstallManager();
        List<SplitInstallSessionState> states = new ArrayList<>();
        // Each state the manager reports is appended here in order, so the flow is read back by
        // index.
        manager.registerListener(states::add);
        List<String> modules = Arrays.asList("maps");
        List<String> languages = Arrays.asList("ru");

        new PendingDownloadRunner(manager, modules).run();
        assertEquals(FakeSplitInstallManager.PENDING, states.get(0).status());
        new DownloadSimulator(manager, 10, modules, languages).run();
        // With a total of 10, index 0 is the PENDING state and indexes 1 to 3 report 3, 6 and 9
        // bytes, followed by a DOWNLOADED state at index 4.
        assertEquals(Arrays.asList(3L, 6L, 9L), Arrays.asList(states.get(1).bytesDownloaded(),
                states.get(2).bytesDownloaded(), states.get(3).bytesDownloaded()));
        assertEquals(FakeSplitInstallManager.DOWNLOADED, states.get(4).status());

        new FakeSessionCallback(manager, modules, 10, true, languages).b();
        assertTrue(manager.getInstalledLanguages().isEmpty());
        new FakeSessionCallback(manager, modules, 10, false, languages).a();
        assertEquals(FakeSplitInstallManager.INSTALLED, FakeSplitInstallManager.zW().get().status());
        assertTrue(manager.getInstalledModules().contains("maps"));
        new FakeSessionCallback(manager, modules, 10, false, languages).b();
        assertTrue(manager.getInstalledLanguages().contains("ru"));

        // Marks where the next reported state will land, so states.get(heard) is the first state
        // reported after this point.
        int heard = states.size();
        new SessionStateNotifier(manager).run();
        // assertSame requires the identical object returned by zW().get(), not an equal copy.
        assertSame(FakeSplitInstallManager.zW().get(), states.get(heard));

        new PendingDownloadRunner(manager, modules).run();
        manager.cancelInstall();
        new DownloadSimulator(manager, 2, modules, languages).run();
        // In this second run, cancelInstall comes before the download, so the state at heard + 2
        // reports 0 bytes and the session ends FAILED with error code -6.
        assertEquals(0L, states.get(heard + 2).bytesDownloaded());
        assertEquals(FakeSplitInstallManager.FAILED, FakeSplitInstallManager.zW().get().status());
        assertEquals(-6, manager.getErrorCode());
    }

    @Test
    public void completionQueueRunsEachListenerOnceAndIgnoresReentry() {
        h<String> source = new h<>();
        source.b("done");
        CompletionListenerQueue<String> queue = new CompletionListenerQueue<>();
        List<String> heard = new ArrayList<>();
        // This listener re-enters notifyListeners and adds a listener while dispatch is running.
        // The expected list shows that the nested call runs nothing again and that the late
        // listener still runs once, last.
        queue.addListener(task -> {
            heard.add("first " + task.getResult());
            queue.notifyListeners(task);
            queue.addListener(t -> heard.add("added during dispatch"));
        });
        // Each holder gets a DirectExecutor, and the expected list shows their output landing in
        // heard in the order the holders were added.
        queue.addListener(new OnCompleteListenerHolder<>(new DirectExecutor(), (OnCompleteListener<String>) task -> heard.add("complete")));
        queue.addListener(new OnSuccessListenerHolder<>(new DirectExecutor(), result -> heard.add("success " + result)));
        // Because source succeeded, the failure holder adds nothing to heard.
        queue.addListener(new OnFailureListenerHolder<>(new DirectExecutor(), e -> heard.add("failure")));
        queue.notifyListeners(source.a());
        // A second notify runs no listener again, since the expected list has only four entries.
        queue.notifyListeners(source.a());
        assertEquals(Arrays.asList("first done", "complete", "success done", "added during dispatch"), heard);

        h<String> failed = new h<>();
        failed.a(new IllegalStateException("no"));
        List<String> failures = new ArrayList<>();
        // On a failed task only the failure holder fires and records the message "no"; the success
        // holder on the next line stays silent.
        new OnFailureListenerHolder<String>(new DirectExecutor(), e -> failures.add(e.getMessage())).onComplete(failed.a());
        new OnSuccessListenerHolder<String>(new DirectExecutor(), r -> failures.add("success")).onComplete(failed.a());
        assertEquals(Collections.singletonList("no"), failures);
    }

    @Test
    public void valueClassesCheckTheirRules() {
        try {
            // Only eventUptimeMs is set, so the message names both missing properties in
            // declaration order, separated by spaces.
            new ImmutableLogEvent.Builder().setEventUptimeMs(5).build();
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Missing required properties: eventTimeMs timezoneOffsetSeconds", e.getMessage());
        }
        try {
            new ImmutableLogRequest.Builder().build();
            fail();
        } catch (IllegalStateException e) {
            // Only requestTimeMs is checked, so other missing names may also appear in the
            // message.
            assertTrue(e.getMessage().contains("requestTimeMs"));
        }
        // Built values compare by content: two separately built events with 1, 2 and 3 are equal.
        assertEquals(new ImmutableLogEvent.Builder().setEventTimeMs(1).setEventUptimeMs(2).setTimezoneOffsetSeconds(3).build(),
                new ImmutableLogEvent.Builder().setEventTimeMs(1).setEventUptimeMs(2).setTimezoneOffsetSeconds(3).build());
        assertEquals(new ImmutableLogResponse(30), new ImmutableLogResponse(30));
        assertNotEquals(new ImmutableLogResponse(30), new ImmutableLogResponse(31));

        EventCounters counters = new EventCounters("opens", "app", 1, 0, 7);
        // withEnd with false leaves enabled null rather than FALSE, while true sets Boolean.TRUE.
        assertNull(counters.withEnd(10L, 11L, false).enabled);
        assertEquals(Boolean.TRUE, counters.withEnd(10L, 11L, true).enabled);
        assertEquals(9, counters.withValue(9).value);
        // withValue returns a new instance: after withValue(9) the original still holds 7.
        assertEquals(7, counters.value);
        try {
            new EventCounters("", "app", 1, 0, 7);
            fail();
        } catch (IllegalArgumentException e) {
            // a name is required
        }
    }

    @Test
    public void helpers() {
        Bundle params = new Bundle();
        params.putString("a", "1");
        // With one key in the bundle, the iterator yields "a" once and then reports no more.
        Iterator keys = new KeyIterator(new zzam(params));
        assertEquals("a", keys.next());
        assertFalse(keys.hasNext());
        try {
            keys.remove();
            fail();
        } catch (UnsupportedOperationException e) {
            // refused
        }

        zzb owner = new zzb();
        new TimedTaskRunnable(owner, 42L).run();
        // Running the task once leaves exactly 42 in the owner's timestamps.
        assertEquals(Collections.singletonList(42L), owner.timestamps);

        List<String> done = new ArrayList<>();
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.submit(() -> done.add("work"));
        ServiceHost host = new ServiceHost(() -> null, new Handler(Looper.getMainLooper()));
        zzw.zza(true);
        // While the flag is true, running the DeferredCallback leaves the submitted work undone,
        // as the empty list on the next check shows.
        new DeferredCallback(dispatcher, host).run();
        assertTrue(done.isEmpty());
        zzw.zza(false);
        // Once the flag is back to false and the main Looper is idled, the submitted work has run
        // exactly once.
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("work"), done);

        zzcp shared = new zzcp();
        shared.bQO = 0b1100;
        shared.bRe = 0b1010;
        zzcp copy = new zzcp();
        copy.bQO = 0b1100;
        copy.bRe = 0b1010;
        // One mixer gets null arrays and the other gets zero-filled arrays of lengths 1 and 2,
        // both starting from equal bQO and bRe. The test expects bSz and bRL to come out the same
        // either way.
        new BlockStateMixer(shared, (byte) 0).process(null, null);
        new BlockStateMixer(copy, (byte) 0).process(new byte[1], new byte[2]);
        assertEquals(shared.bSz, copy.bSz);
        assertEquals(shared.bRL, copy.bRL);
    }
}
