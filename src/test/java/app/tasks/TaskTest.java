/*
 * Checks that continueWithTask chains carry a result, a failure or a cancellation to their end,
 * each exactly once. Listeners run on the daemon background executor, so each test collects what
 * they report in a blocking queue and waits on it with a time limit.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;

import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskTest {
    private static final Executor executor = TaskExecutors.background;

    /** What reaches the end of a chain: its result, its failure, or "canceled". */
    private static BlockingQueue<Object> outcomes(Task<?> task) {
        // A blocking queue, because listeners add to it from executor threads while the test
        // thread polls it.
        final BlockingQueue<Object> outcomes = new LinkedBlockingQueue<>();
        // The success, failure and canceled filters exclude each other, so one completion puts
        // exactly one entry in the queue.
        task.addOnSuccessListener(executor, new OnSuccessListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                outcomes.add(result);
            }
        });
        task.addOnFailureListener(executor, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                outcomes.add(exception);
            }
        });
        task.addOnCanceledListener(executor, new OnCanceledListener() {
            @Override
            public void onCanceled() {
                outcomes.add("canceled");
            }
        });
        return outcomes;
    }

    private static Object next(BlockingQueue<Object> outcomes) throws InterruptedException {
        // Returns null after 5 s with nothing queued, so a lost outcome fails its assertion
        // instead of hanging the test.
        return outcomes.poll(5, TimeUnit.SECONDS);
    }

    private static <T> Task<T> done(T result) {
        // The task is complete before it is returned, so listeners added to it later run at once.
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    @Test
    public void resultChainedThroughTwoStepsReachesTheSuccessListenerOnce() throws Exception {
        final AtomicInteger steps = new AtomicInteger();
        TaskCompletionSource<Integer> first = new TaskCompletionSource<>();
        Continuation<Integer, Integer> addOne = new Continuation<Integer, Integer>() {
            @Override
            public Task<Integer> then(Integer value) {
                steps.incrementAndGet();
                // Trace: setResult(1) gives 1 + 1 = 2 after the first step and 2 + 1 = 3 after the
                // second, which is the value asserted below.
                return done(value + 1);
            }
        };
        BlockingQueue<Object> outcomes = outcomes(first.getTask()
                .continueWithTask(executor, addOne).continueWithTask(executor, addOne));

        first.setResult(1);
        assertEquals(3, next(outcomes));
        // A quiet 300 ms shows the success listener did not fire a second time.
        assertNull(outcomes.poll(300, TimeUnit.MILLISECONDS));
        assertEquals(2, steps.get());
    }

    @Test
    public void failuresReachTheFailureListenerWithTheirCause() throws Exception {
        TaskCompletionSource<Integer> first = new TaskCompletionSource<>();
        BlockingQueue<Object> outcomes = outcomes(first.getTask().continueWithTask(executor,
                new Continuation<Integer, Integer>() {
                    @Override
                    public Task<Integer> then(Integer value) {
                        return done(value);
                    }
                }));
        IOException failure = new IOException("feed down");
        first.setException(failure);
        // The same exception object is expected at the end, not one wrapped in TaskException.
        assertEquals(failure, next(outcomes));

        final IllegalStateException thrown = new IllegalStateException("bad signal");
        outcomes = outcomes(done(1).continueWithTask(executor, new Continuation<Integer, Integer>() {
            @Override
            public Task<Integer> then(Integer value) {
                // An exception thrown by then is expected as the chain's failure.
                throw thrown;
            }
        }));
        assertEquals(thrown, next(outcomes));

        outcomes = outcomes(done(1).continueWithTask(executor, new Continuation<Integer, Integer>() {
            @Override
            public Task<Integer> then(Integer value) {
                // Returning null instead of a task is expected to fail the chain with a
                // NullPointerException.
                return null;
            }
        }));
        assertTrue(next(outcomes) instanceof NullPointerException);
    }

    @Test
    public void cancellationEndsTheChainCanceled() throws Exception {
        TaskCompletionSource<Integer> first = new TaskCompletionSource<>();
        final TaskCompletionSource<Integer> returned = new TaskCompletionSource<>();
        Continuation<Integer, Integer> toReturned = new Continuation<Integer, Integer>() {
            @Override
            public Task<Integer> then(Integer value) {
                return returned.getTask();
            }
        };
        BlockingQueue<Object> outcomes = outcomes(first.getTask().continueWithTask(executor, toReturned));
        // The first task is canceled, so the chained task is expected to end canceled too.
        first.setCanceled();
        assertEquals("canceled", next(outcomes));

        // done(1) succeeds at once, so the continuation hands back the still-pending returned task
        // and the chain waits on it.
        outcomes = outcomes(done(1).continueWithTask(executor, toReturned));
        returned.setCanceled();
        assertEquals("canceled", next(outcomes));
        // Canceling returned must produce exactly one outcome.
        assertNull(outcomes.poll(300, TimeUnit.MILLISECONDS));
    }
}
