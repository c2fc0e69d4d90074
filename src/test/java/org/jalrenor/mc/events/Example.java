/*
 * Runs a node event bus end to end with two printing subscribers, one for bucket events and one
 * for trigger events. Five events go in: one of them the bucket printer rejects, one has no
 * subscriber, and one trigger is built from JSON. Leaving the try block closes the bus. Each
 * printer counts down a latch in onComplete, and main waits on both latches before printing what
 * they received.
 */
package org.jalrenor.mc.events;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.paramnames.ParameterNamesModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.jalrenor.mc.events.node.EventSubscriber;
import org.jalrenor.mc.events.node.NodeEventBus;

/**
 * Runs the bus once: mvn -B -q test-compile exec:java
 */
public final class Example {

    public static void main(final String[] args) throws Exception {
        Printer<BucketChanged> buckets = new Printer<>("buckets");
        Printer<LocalPollingTrigger> triggers = new Printer<>("triggers");
        ObjectMapper mapper = new ObjectMapper().registerModule(new ParameterNamesModule());
        try (NodeEventBus bus = new NodeEventBus()) {
            bus.subscribe(BucketChanged.class, buckets);
            bus.subscribe(LocalPollingTrigger.class, triggers);
            bus.submit(new BucketChanged("b1"));
            bus.submit(new BucketChanged(null)); // buckets throws on this one: logged, later events still arrive
            bus.submit(new BucketChanged("b2"));
            bus.submit(mapper.readValue("{\"monitorName\":\"m1\",\"jpdId\":{\"id\":\"jpd-7\"}}", LocalPollingTrigger.class));
            bus.submit(new ImportPerformed()); // nobody subscribed: dropped
        }
        // These latches are counted down only in onComplete, so main reads received only after
        // each printer has been told delivery is over.
        buckets.done.await();
        triggers.done.await();
        buckets.received.forEach(e -> System.out.println("buckets received " + e));
        triggers.received.forEach(e -> System.out.println("triggers received " + e));
    }

    /**
     * Records each event it accepts in a CopyOnWriteArrayList, because onEvent may run on a thread
     * other than main, which later reads the list.
     */
    private static final class Printer<E> extends EventSubscriber<E> {

        private final String name;
        private final List<E> received = new CopyOnWriteArrayList<>();
        private final CountDownLatch done = new CountDownLatch(1);

        private Printer(final String name) {
            this.name = name;
        }

        @Override
        public void onEvent(final E event) {
            // A BucketChanged with a null id is rejected before it is recorded, so b1 and b2
            // appear in the output but the null one does not.
            if (event instanceof BucketChanged && ((BucketChanged) event).getBucketId() == null) {
                throw new IllegalArgumentException(name + " got a bucket with no id");
            }
            received.add(event);
        }

        @Override
        public void onComplete() {
            done.countDown();
        }
    }
}
