/*
 * Tests for the Tasks factory and for task chaining: tasks from call, forResult, forException,
 * continueWith and continueWithTask are checked for how they pass results, exceptions and
 * cancellation to listeners. Listeners run either on the single worker thread, where the test
 * waits on a bounded queue, or on a direct executor, where results can be checked right after the
 * listener is added.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class TasksTest {
    /**
     * Runs each listener inside the call that schedules it, so listener order is fixed and results
     * are ready on the next line.
     */
    private final Executor direct = Runnable::run;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @After
    public void stopWorker() {
        // shutdownNow interrupts any task still running on the worker, so no thread outlives its
        // test.
        worker.shutdownNow();
    }

    @Test
    public void callHandsTheValueOrTheThrownExceptionToTheListeners() throws Exception {
        // Capacity two fits one success and one failure; polling with a timeout fails the test
        // instead of hanging if a listener never fires.
        BlockingQueue<Object> heard = new ArrayBlockingQueue<>(2);
        Tasks.call(worker, () -> "done").addOnSuccessListener(worker, heard::add);
        IOException thrown = new IOException("disk");
        Tasks.call(worker, () -> {
            throw thrown;
        }).addOnFailureListener(worker, heard::add);

        assertEquals("done", heard.poll(5, TimeUnit.SECONDS));
        // assertSame shows the thrown exception reaches the failure listener as the same object,
        // not wrapped.
        assertSame(thrown, heard.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void completedTasksNotifyListenersAddedLater() {
        List<Object> heard = new ArrayList<>();
        Task<String> ok = Tasks.forResult("value");
        ok.addOnSuccessListener(direct, heard::add);
        ok.addOnFailureListener(direct, heard::add);
        ok.addOnCompleteListener(direct, heard::add);
        IllegalStateException failure = new IllegalStateException("no");
        Task<String> failed = Tasks.forException(failure);
        failed.addOnSuccessListener(direct, heard::add);
        failed.addOnFailureListener(direct, heard::add);

        // The order traces each listener: value from ok's success listener, nothing from its
        // failure listener, the task itself from its complete listener, then failure from failed's
        // failure listener.
        assertEquals(List.of("value", ok, failure), heard);
        try {
            failed.getResult();
            fail();
        } catch (ExecutionException e) {
            assertSame(failure, e.getCause());
        }
    }

    @Test
    public void nullExecutorOrCallableFailsOnTheCallingThread() {
        try {
            // Null arguments throw here rather than producing a failed task.
            Tasks.call(null, () -> 1);
            fail();
        } catch (NullPointerException expected) {
        }
        try {
            Tasks.call(direct, null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void continueWithChainsResultsAndPassesFailuresOnUnwrapped() {
        Task<Integer> doubled = Tasks.forResult(21).continueWith(direct, task -> task.getResult() * 2);
        assertEquals(42, (int) doubled.getResult());

        IOException failure = new IOException("lost");
        Task<Integer> chained = Tasks.<Integer>forException(failure).continueWith(direct, task -> task.getResult() + 1);
        // Though the continuation's getResult throws, the chained task holds the original
        // IOException.
        assertSame(failure, chained.getException());
        assertFalse(chained.isSuccessful());
    }

    @Test
    public void continueWithCancelsTheContinuationOfACanceledTask() {
        TaskImpl<String> source = new TaskImpl<>();
        List<String> ran = new ArrayList<>();
        Task<String> next = source.continueWith(direct, task -> {
            ran.add("continuation");
            return "never";
        });
        next.addOnCanceledListener(direct, () -> ran.add("canceled"));
        // Canceling the source cancels next without running the continuation, so only the canceled
        // listener records anything.
        source.setCanceled();

        assertTrue(next.isCanceled());
        assertEquals(List.of("canceled"), ran);
    }

    @Test
    public void continueWithTaskForwardsTheInnerTaskAndFailsOnNull() {
        TaskImpl<String> inner = new TaskImpl<>();
        Task<String> outer = Tasks.forResult("a").continueWithTask(direct, task -> inner);
        // The outer task stays incomplete until the inner task completes.
        assertFalse(outer.isSuccessful());
        inner.setResult("b");
        assertEquals("b", outer.getResult());

        Task<String> broken = Tasks.forResult("a").continueWithTask(direct, task -> null);
        // A null inner task fails the outer task with a NullPointerException instead of throwing
        // to the caller.
        assertTrue(broken.getException() instanceof NullPointerException);
    }
}
