/*
 * Delivers published objects to subscribers asynchronously, routing each by type to one of two
 * single-thread executors: EventMessage instances to one, RecordRequest instances to the other.
 * Each executor has one thread, so deliveries of one kind run in publish order while the two kinds
 * never block each other. Anything else is logged and dropped.
 */
package com.gartemex.cti.record.jms;

import com.gartemex.cti.record.factory.DaemonThreadFactory;

import cti.EventMessage;
import cti.record.requests.RecordRequest;

import eventservice.DeliveryStrategy;
import eventservice.EventSubscriber;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.stereotype.Service;

/**
 * 异步分发
 */
@Service
public class AsynDeliveryStrategy implements DeliveryStrategy, DisposableBean {

    private static final Logger logger = LoggerFactory.getLogger(AsynDeliveryStrategy.class);

    private final ExecutorService tserverExecutor = Executors.newSingleThreadExecutor(
            new DaemonThreadFactory("TServerEventService"));
    private final ExecutorService recordExecutor = Executors.newSingleThreadExecutor(
            new DaemonThreadFactory("RecordRequestService"));

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public <T> void publishTo(final Iterable<EventSubscriber<T>> subscribers, final T event) {
        // EventMessage is tested first, so an object that is both kinds goes to the event
        // executor.
        if (event instanceof EventMessage) {
            tserverExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    // The subscriber iterable is walked on the executor thread when the task runs,
                    // not at publish time. An exception from one subscriber is logged and the loop
                    // moves on to the next.
                    for (EventSubscriber<T> sub : subscribers) {
                        try {
                            sub.onEvent(event);
                        } catch (Exception e) {
                            logger.error("publishTo tserverExecutor  thread occur error:", e);
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else if (event instanceof RecordRequest) {
            recordExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    // Record requests follow the same rule: each subscriber is called in turn, and
                    // a failure in one does not stop the rest.
                    for (EventSubscriber<T> sub : subscribers) {
                        try {
                            sub.onEvent(event);
                        } catch (Exception e) {
                            logger.error("publishTo recordExecutor  thread occur error:", e);
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            logger.warn("publishTo ERROR CtiMessage:{}", event);
        }
    }

    @Override
    public void destroy() throws Exception {
        // shutdown refuses new submissions but lets deliveries already queued finish.
        tserverExecutor.shutdown();
        recordExecutor.shutdown();
    }
}
