/*
 * Connects to an ActiveMQ broker at startup, listens for telephony events on a topic and recording
 * requests on a queue, and publishes recording events to another topic. afterPropertiesSet opens
 * one connection and one session, shared by both consumers and the producer, and destroy tears
 * them down. Each incoming message is handed to two single-thread executors. One turns
 * EventAttachedDataChanged and EventEstablished events into CacheService updates. The other
 * forwards RecordRequest messages to EventService under "RECORD". send is the outgoing path and
 * depends on afterPropertiesSet having set the session and producer.
 */
package com.gartemex.cti.record.jms;

import com.gartemex.cti.record.cache.CacheService;
import com.gartemex.cti.record.factory.DaemonThreadFactory;

import cti.Event;
import cti.EventMessage;
import cti.record.requests.RecordRequest;
import cti.tserver.events.EventAttachedDataChanged;
import cti.tserver.events.EventEstablished;
import cti.utils.ProtocolUtils;

import eventservice.EventService;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQTopic;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * the mq factory;
 */
@Service
public class ActiveMQFactory implements InitializingBean, DisposableBean, RequestSender {
    private static Logger logger = LoggerFactory.getLogger(ActiveMQFactory.class);

    private Connection connection = null;
    private Session session = null;
    @Value("${jms.BrokerUrl}")
    private String jmsBrokerUrl;
    @Value("${jms.BrokerUserName}")
    private String jmsUserName;
    @Value("${jms.BrokerPassword}")
    private String jmsPassword;
    @Autowired
    private CacheService cacheService;
    @Autowired
    private EventService eventService;
    /**
     * One listener instance serves both consumers and also receives connection exceptions.
     */
    private final JmsConsumer ocsConsumerListener = new JmsConsumer();
    private MessageProducer recordEventProducer = null;
    /**
     * Single-thread executors move work off the JMS delivery thread and keep each kind of message
     * handled in arrival order.
     */
    private final ExecutorService eventExecutorService;
    private final ExecutorService requestExecutorService;

    /**
     * 构造函数
     */
    public ActiveMQFactory() {
        this.eventExecutorService = Executors.newSingleThreadExecutor(new DaemonThreadFactory("JMSEvent"));
        this.requestExecutorService = Executors.newSingleThreadExecutor(new DaemonThreadFactory("JMSRequest"));
    }

    public void setEventService(EventService eventService) {
        this.eventService = eventService;
    }

    public void setJmsBrokerUrl(String jmsBrokerUrl) {
        this.jmsBrokerUrl = jmsBrokerUrl;
    }

    public void setJmsUserName(String jmsUserName) {
        this.jmsUserName = jmsUserName;
    }

    public void setJmsPassword(String jmsPassword) {
        this.jmsPassword = jmsPassword;
    }

    public void setCacheService(CacheService cacheService) {
        this.cacheService = cacheService;
    }

    /**
     * Spring calls this after injection, so jmsUserName, jmsPassword and jmsBrokerUrl must already
     * be set.
     */
    public void afterPropertiesSet() throws Exception {
        try {
            ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory(jmsUserName, jmsPassword, jmsBrokerUrl);
            // Asynchronous sends return without waiting for broker confirmation, and optimized
            // acknowledgement batches acks for the AUTO_ACKNOWLEDGE session.
            connectionFactory.setUseAsyncSend(true);
            connectionFactory.setAlwaysSessionAsync(false);
            connectionFactory.setOptimizeAcknowledge(true);
            // ObjectMessage payloads are deserialized only for classes in the listed packages.
            // Other classes make getObject throw, which onMessage logs.
            connectionFactory.setTrustAllPackages(false);
            connectionFactory.setTrustedPackages(Arrays.asList("cti", "java.lang", "java.util", "java.math"));
            connection = connectionFactory.createConnection();
            // Non-transacted session with automatic acknowledgement. The same session later builds
            // every consumer, the producer and outgoing messages.
            session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            connection.setExceptionListener(ocsConsumerListener);
            connection.start();

            Destination eventDest = session.createTopic("TServerEvent");
            MessageConsumer consumer = session.createConsumer(eventDest);
            consumer.setMessageListener(ocsConsumerListener);

            Destination recordDest = session.createQueue("RecordRequest");
            MessageConsumer recordConsumer = session.createConsumer(recordDest);
            recordConsumer.setMessageListener(ocsConsumerListener);

            Destination recordEventDest = new ActiveMQTopic("RecordEvent");
            recordEventProducer = session.createProducer(recordEventDest);
            // Non-persistent delivery means the broker does not store recording events, so they
            // can be lost if it restarts.
            recordEventProducer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
        } catch (Exception e) {
            logger.error("open error", e);
            // Rethrowing makes bean creation fail, so the application does not start without a
            // broker connection.
            throw e;
        }
    }

    public void destroy() throws Exception {
        try {
            // shutdownNow interrupts running tasks and drops queued ones, so messages already
            // received but not yet processed are discarded.
            eventExecutorService.shutdownNow();
            requestExecutorService.shutdownNow();
            if (recordEventProducer != null) {
                recordEventProducer.close();
            }
            if (session != null) {
                session.close();
            }
            if (connection != null) {
                connection.stop();
                connection.close();
            }
        } catch (Exception e) {
            // Shutdown failures are only logged, so the rest of the context can still be
            // destroyed.
            logger.error("close error", e);
        }
    }

    private class JmsConsumer implements MessageListener, ExceptionListener {

        /**
         * Every message, from either destination, is queued on both executors. Each task decodes
         * it again and acts only on its own type, so the request task ignores events and vice
         * versa.
         */
        public void onMessage(final Message msg) {
            eventExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    cti.Message ctiMessage = null;
                    try {
                        // ObjectMessage carries a serialized cti.Message and TextMessage its JSON
                        // form. Any other message kind leaves ctiMessage null and is ignored.
                        if (msg instanceof ObjectMessage) {
                            ObjectMessage message = (ObjectMessage) msg;
                            ctiMessage = (cti.Message) message.getObject();
                        }
                        if (msg instanceof TextMessage) {
                            TextMessage message = (TextMessage) msg;
                            ctiMessage = ProtocolUtils.fromJSON(message.getText());
                        }
                        if (ctiMessage != null && ctiMessage instanceof Event) {
                            // Any Event here is treated as an EventMessage. A failed cast or
                            // decode is caught and logged below, and the message is dropped.
                            EventMessage eventMessage = (EventMessage) ctiMessage;
                            if (eventMessage.getThisDN() != null && eventMessage instanceof EventAttachedDataChanged) {
                                logger.info("jms receive event:{}", eventMessage);
                                EventAttachedDataChanged attachedData = (EventAttachedDataChanged) eventMessage;
                                insertContactHistories(attachedData);
                            }
                            // For an established call, the call is cached first and then marked
                            // established by its call id.
                            if (eventMessage.getThisDN() != null && eventMessage instanceof EventEstablished) {
                                addCall(eventMessage);
                                addCallInEstablish(eventMessage);
                            }
                        }
                    } catch (Exception e) {
                        logger.error("onMessage error", e);
                    }
                }
            });

            requestExecutorService.submit(new Runnable() {
                @Override
                public void run() {
                    cti.Message ctiMessage = null;
                    try {
                        if (msg instanceof ObjectMessage) {
                            ObjectMessage message = (ObjectMessage) msg;
                            ctiMessage = (cti.Message) message.getObject();
                        }
                        if (msg instanceof TextMessage) {
                            TextMessage message = (TextMessage) msg;
                            ctiMessage = ProtocolUtils.fromJSON(message.getText());
                        }
                        // Only RecordRequest messages are republished, to EventService with the
                        // key "RECORD".
                        if (ctiMessage != null && ctiMessage instanceof RecordRequest) {
                            logger.info("jms receive recordRequest:{}", ctiMessage);
                            eventService.publish("RECORD", ctiMessage);
                        }
                    } catch (Exception e) {
                        logger.error("onMessage error", e);
                    }
                }
            });
        }

        /**
         * Connection errors are only logged; nothing here reconnects.
         */
        public void onException(JMSException ex) {
            logger.error("onException:", ex);
        }

    }


    /**
     * 保存呼入事件
     */
    private void addCall(EventMessage eventMessage) {
        cacheService.addCall(eventMessage);
    }

    /**
     * 呼叫在通话中
     */
    private void addCallInEstablish(EventMessage eventMessage) {
        EventEstablished eventEstablished = (EventEstablished) eventMessage;
        cacheService.setCallInEstablished(eventEstablished.getCallID());
    }

    private void insertContactHistories(EventAttachedDataChanged attachedData) {
        cacheService.insertContactHistories(attachedData);
    }

    @Override
    public void send(EventMessage event) {
        try {
            // Before afterPropertiesSet succeeds, or if it failed, session and producer are null
            // and the event is dropped with an error log.
            if (session != null && recordEventProducer != null) {
                logger.info("jms send {}", event);
                ObjectMessage eventMessage = session.createObjectMessage(event);
                recordEventProducer.send(eventMessage);
                logger.info("jms send {}", eventMessage);
            } else {
                logger.error("Because session or producer is null,Couldn't send jms request!");
            }
        } catch (JMSException e) {
            // JMS failures are logged, not rethrown, so callers cannot tell whether the event was
            // sent.
            logger.error("JMS error:", e);
            e.printStackTrace();
        }
    }

}
