/*
 * Generic base for subscribers that each react to one request type. It gives every subclass a
 * logger named after its class and a setter-injected TEventExecutor, which subclasses can use to
 * run their work off the calling thread.
 */
package com.gartemex.cti.record.handlercommand;

import com.gartemex.cti.record.factory.TEventExecutor;

import cti.record.requests.RecordRequest;

import eventservice.EventSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class BaseHandlerRecordRequest<T extends RecordRequest> implements EventSubscriber<T> {
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected TEventExecutor tEventExecutor;

    @Autowired
    public void setTEventExecutor(TEventExecutor tEventExecutor) {
        this.tEventExecutor = tEventExecutor;
    }

    @Override
    public abstract void onEvent(T request);
}
