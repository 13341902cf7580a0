package com.gartemex.cti.record.jms;

import cti.EventMessage;

import org.springframework.stereotype.Service;

/**
 * 事件发送接口
 */
@Service
public interface RequestSender {
    /**
     * 发送事件
     *
     * @param event 事件
     */
    void send(EventMessage event);
}
