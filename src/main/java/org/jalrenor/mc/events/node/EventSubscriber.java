/*
 * Adapts a subclass's event handler to a java.util.concurrent.Flow.Subscriber, which NodeEventBus
 * attaches to its publishers. Each EventSubscriber creates one adapter along with itself. The
 * adapter asks for unbounded demand and passes each item to onEvent and completion to onComplete.
 * It logs handler exceptions instead of letting them escape.
 */
package org.jalrenor.mc.events.node;

import java.util.concurrent.Flow;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

@Slf4j
public abstract class EventSubscriber<E> {

    /**
     * The package-level getter lets NodeEventBus subscribe this adapter, and the same adapter is
     * used for every subscription of this object.
     */
    @Getter(AccessLevel.PACKAGE)
    private final InternalSubscriber<E> internalSubscriber = new InternalSubscriber<>(this);

    protected EventSubscriber() {
    }

    public abstract void onEvent(E event) throws Exception;

    public void onComplete() {
    }

    private static class InternalSubscriber<E> implements Flow.Subscriber<E> {

        private final EventSubscriber<E> eventSubscriber;

        private InternalSubscriber(EventSubscriber eventSubscriber) {
            this.eventSubscriber = eventSubscriber;
        }

        @Override
        public final void onNext(E event) {
            // Catching here keeps the subscription alive, since SubmissionPublisher cancels a
            // subscription whose onNext throws.
            try {
                log.debug("Processing of {} started...", event);
                eventSubscriber.onEvent(event);
                log.debug("Processing of {} done", event);
            } catch (Exception e) {
                log.error("Error while processing {}", event, e);
            }
        }

        @Override
        public final void onSubscribe(Flow.Subscription subscription) {
            // Long.MAX_VALUE means unbounded demand, so the publisher never waits for further
            // requests before delivering.
            subscription.request(Long.MAX_VALUE);
        }

        @Override
        public final void onError(Throwable throwable) {
            // Errors are rethrown as-is, anything else is wrapped
            try {
                throw throwable;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public final void onComplete() {
            eventSubscriber.onComplete();
        }
    }
}
