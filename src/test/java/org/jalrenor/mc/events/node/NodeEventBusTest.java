/*
 * Tests the node event bus through Recorder subscribers. The tests cover delivery in submit order
 * to each subscriber of an event's exact class, dropping of classes nobody subscribed to,
 * continued delivery after a subscriber throws, and what close does. Each test submits, closes the
 * bus, then awaits the recorders' onComplete calls before comparing what they received. Two tests
 * use a one-slot buffer: one has a slow subscriber and shows nothing is lost, and one has a
 * subscriber that submits back to the bus under a timeout, to show this does not hang.
 */
package org.jalrenor.mc.events.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import org.jalrenor.mc.events.BucketChanged;
import org.jalrenor.mc.events.ImportPerformed;
import org.jalrenor.mc.events.JpdsChanged;
import org.junit.jupiter.api.Test;

class NodeEventBusTest {

    private static final BucketChanged A = new BucketChanged("a");
    private static final BucketChanged B = new BucketChanged("b");

    /**
     * A fresh bus for each test, since JUnit creates a new test instance for each test method.
     */
    private final NodeEventBus bus = new NodeEventBus();

    @Test
    void deliversInOrderToEverySubscriberOfTheExactClass() throws Exception {
        Recorder buckets = subscribe(bus, new Recorder(1), BucketChanged.class);
        // Subscribed for two classes, so await on it waits for two onComplete calls.
        Recorder both = subscribe(bus, new Recorder(2), BucketChanged.class, JpdsChanged.class);
        bus.submit(A);
        bus.submit(JpdsChanged.INSTANCE);
        bus.submit(B);
        bus.close();
        assertEquals(List.of(A, B), buckets.await());
        List<Object> mixed = both.await();
        // JpdsChanged is removed first because its position relative to A and B is not asserted;
        // only the order of the bucket events is checked.
        assertTrue(mixed.remove(JpdsChanged.INSTANCE));
        assertEquals(List.of(A, B), mixed);
    }

    @Test
    void dropsEventsOfAClassNobodySubscribedTo() throws Exception {
        // Subscribing to Object does not catch an ImportPerformed, because matching is by exact
        // class, so this recorder receives nothing.
        Recorder objects = subscribe(bus, new Recorder(1), Object.class);
        Recorder buckets = subscribe(bus, new Recorder(1), BucketChanged.class);
        bus.submit(new ImportPerformed());
        bus.submit(A);
        bus.close();
        bus.submit(new ImportPerformed());
        assertEquals(List.of(), objects.await());
        assertEquals(List.of(A), buckets.await());
    }

    @Test
    void eventsAfterAFailingOneStillArrive() throws Exception {
        Recorder buckets = subscribe(bus, new Recorder(1), BucketChanged.class);
        BucketChanged failing = new BucketChanged(null);
        bus.submit(A);
        bus.submit(failing);
        bus.submit(B);
        bus.close();
        // The failing event is recorded before the throw, so it shows in the list, and B after it
        // shows that delivery went on.
        assertEquals(List.of(A, failing, B), buckets.await());
    }

    @Test
    void closeDeliversPendingEventsThenRefusesNewOnes() throws Exception {
        Recorder buckets = subscribe(bus, new Recorder(1), BucketChanged.class);
        bus.submit(A);
        bus.submit(B);
        bus.close();
        assertEquals(List.of(A, B), buckets.await());
        assertThrows(IllegalStateException.class, () -> bus.submit(A));
    }

    @Test
    void smallBufferWithSlowSubscriberLosesNothing() throws Exception {
        // With a one-slot buffer and a 2 ms sleep per event, the 20 quick submits outpace the
        // subscriber, and the exact list comparison shows that none are dropped or reordered.
        NodeEventBus small = new NodeEventBus(ForkJoinPool.commonPool(), 1);
        Recorder slow = subscribe(small, new Recorder(1) {
            @Override
            public void onEvent(final Object event) throws Exception {
                Thread.sleep(2);
                super.onEvent(event);
            }
        }, BucketChanged.class);
        List<Object> sent = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            sent.add(new BucketChanged("b" + i));
            small.submit(sent.get(i));
        }
        small.close();
        assertEquals(sent, slow.await());
    }

    @Test
    void aSubscriberMaySubmitWhileItsBufferIsFull() {
        // This executor runs each task on a new thread of its own.
        NodeEventBus small = new NodeEventBus(r -> new Thread(r).start(), 1);
        Recorder relay = subscribe(small, new Recorder(1) {
            @Override
            public void onEvent(final Object event) throws Exception {
                super.onEvent(event);
                // Submits from inside onEvent while the one-slot buffer may be full; the timeout
                // around the loop fails the test instead of letting it hang if this blocks.
                small.submit(JpdsChanged.INSTANCE);
            }
        }, BucketChanged.class);
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
            for (int i = 0; i < 20; i++) {
                small.submit(A);
            }
            small.close();
            // Only the 20 A events are counted, because no subscriber takes the relayed
            // JpdsChanged.
            assertEquals(20, relay.await().size());
        });
    }

    @SuppressWarnings("unchecked")
    private static Recorder subscribe(final NodeEventBus bus, final Recorder recorder, final Class<?>... classes) {
        // The cast is unchecked, but Recorder accepts any Object, so one recorder can be shared by
        // every listed class.
        Arrays.stream(classes).forEach(c -> bus.subscribe((Class<Object>) c, recorder));
        return recorder;
    }

    /** Throws on a BucketChanged with no id; awaits one onComplete per subscribed class. */
    private static class Recorder extends EventSubscriber<Object> {

        private final List<Object> received = new CopyOnWriteArrayList<>();
        /**
         * Sized to the number of subscribed classes, because onComplete is counted once per
         * subscription.
         */
        private final CountDownLatch completions;

        Recorder(final int classes) {
            completions = new CountDownLatch(classes);
        }

        @Override
        public void onEvent(final Object event) throws Exception {
            // Records before the check, so a rejected event still appears in received.
            received.add(event);
            if (event instanceof BucketChanged && ((BucketChanged) event).getBucketId() == null) {
                throw new Exception("bucket with no id");
            }
        }

        @Override
        public void onComplete() {
            completions.countDown();
        }

        List<Object> await() throws InterruptedException {
            // Waiting at most 30 seconds fails the test rather than hanging it, and the returned
            // copy lets callers such as the mixed-list check remove items.
            assertTrue(completions.await(30, TimeUnit.SECONDS), "onComplete did not run");
            return new ArrayList<>(received);
        }
    }
}
