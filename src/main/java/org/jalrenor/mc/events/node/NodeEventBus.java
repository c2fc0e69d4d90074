/*
 * Routes each event to the subscribers registered for its exact runtime class, keeping one
 * SubmissionPublisher per class in a concurrent map. subscribe creates a class's publisher if it
 * is missing and attaches the subscriber's Flow adapter. submit hands an event only to a publisher
 * that already exists. close closes every publisher, which signals onComplete to its subscribers.
 */
package org.jalrenor.mc.events.node;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Flow;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.SubmissionPublisher;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class NodeEventBus implements AutoCloseable {

    /**
     * Publishers are added but never removed, so once a class has one it keeps it.
     */
    private Map<Class<?>, SubmissionPublisher<?>> submitters = new ConcurrentHashMap<>();
    private final Executor executor;
    private final int maxBufferCapacity;

    public NodeEventBus() {
        this(ForkJoinPool.commonPool(), Flow.defaultBufferSize());
    }

    public NodeEventBus(Executor executor) {
        this(executor, Flow.defaultBufferSize());
    }

    /**
     * The capacity applies per subscriber, and SubmissionPublisher rounds it up to a power of two:
     * 100 becomes 128.
     */
    public NodeEventBus(Executor executor, int maxBufferCapacity) {
        this.executor = executor;
        this.maxBufferCapacity = maxBufferCapacity;
    }

    public <E> void submit(E event) {
        // Events of a class nobody subscribed to are dropped
        if (!submitters.containsKey(event.getClass())) {
            log.debug("Event skipped: {}", event);
            return;
        }
        log.debug("Submitting: {}", event);
        SubmissionPublisher submitter = getSubmitter(event.getClass());
        // Blocks while any subscriber's buffer is full, holding no lock of this bus.
        submitter.submit(event);
    }

    public synchronized <E> void subscribe(Class<E> eventClass, EventSubscriber<E> subscriber) {
        log.debug("New subscriber for {}: {}", eventClass.getName(), subscriber);
        SubmissionPublisher submitter = getSubmitter(eventClass);
        submitter.subscribe(subscriber.getInternalSubscriber());
    }

    @Override
    public synchronized void close() {
        // After this, submitting to an existing class throws IllegalStateException from its closed
        // publisher.
        submitters.values().forEach(SubmissionPublisher::close);
    }

    private SubmissionPublisher getSubmitter(Class<?> eventClass) {
        return submitters.computeIfAbsent(eventClass, ec -> new SubmissionPublisher<>(executor, maxBufferCapacity));
    }
}
