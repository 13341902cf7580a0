/*
 * Builds the record service's event wiring from injected handler beans. Five request handlers are
 * registered as subscribers on the "RECORD" channel of the shared EventService through a
 * SubscriberFactoryBean. Four command handlers are placed in an HTTPMessageHandler's publish map,
 * keyed by URL values read from configuration, so an incoming path selects its handler. Two
 * ExecutorServiceFactory beans are also exposed. Every injected handler must exist as a Spring
 * bean for this configuration to load.
 */
package com.gartemex.cti.record.autoconfigure.eventservice;

import com.gartemex.cti.record.factory.ExecutorServiceFactory;
import com.gartemex.cti.record.factory.SubscriberFactoryBean;
import com.gartemex.cti.record.handlercommand.BaseHandlerCommand;
import com.gartemex.cti.record.handlercommand.HandlerAndroidApi;
import com.gartemex.cti.record.handlercommand.HandlerApiRecordCallIdsList;
import com.gartemex.cti.record.handlercommand.HandlerApiRecordList;
import com.gartemex.cti.record.handlercommand.HandlerApiRecordPageList;
import com.gartemex.cti.record.handlercommand.HandlerOrkaudioCommand;
import com.gartemex.cti.record.handlercommand.HandlerRequestRecordList;
import com.gartemex.cti.record.handlercommand.HandlerZipHistoryCommand;
import com.gartemex.cti.record.handlercommand.HandlerZipInCdrCommand;
import com.gartemex.cti.record.handlercommand.HandlerZipsCommand;
import com.gartemex.cti.record.service.HTTPMessageHandler;

import eventservice.EventService;
import eventservice.EventSubscriber;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SubscriberFactoryBeanAutoConfiguration {
    /**
     * The four URL properties must be defined, or startup fails resolving the placeholders; their
     * values become publishMap keys, so they must be distinct.
     */
    @Value("${jingle-cti-url-orktrack}")
    private String orktrack;

    @Value("${jingle-cti-url-zips}")
    private String zips;

    @Value("${jingle-cti-url-zipsincdr}")
    private String zipsincdr;

    @Value("${jingle-cti-url-ziphistory}")
    private String ziphistory;
    @Autowired
    private HandlerZipsCommand handlerZipsCommand;
    @Autowired
    private HandlerOrkaudioCommand handlerOrkaudioCommand;
    @Autowired
    private HandlerZipInCdrCommand handlerZipInCdrCommand;
    @Autowired
    private HandlerZipHistoryCommand handlerZipHistoryCommand;

    @Autowired
    private EventService eventService;

    @Autowired
    private HandlerAndroidApi handlerAndroidApi;
    @Autowired
    private HandlerApiRecordList handlerApiRecordList;
    @Autowired
    private HandlerApiRecordPageList handlerApiRecordPageList;
    @Autowired
    private HandlerApiRecordCallIdsList handlerApiRecordCallIdsList;
    @Autowired
    private HandlerRequestRecordList handlerRequestRecordList;

    /**
     * Spring names these beans after their methods, recordExecutor and tserverExecutor.
     */
    @Bean
    public ExecutorServiceFactory recordExecutor() {
        return new ExecutorServiceFactory("recordExecutorService");
    }

    @Bean
    public ExecutorServiceFactory tserverExecutor() {
        return new ExecutorServiceFactory("recordExecutorService");
    }

    @Bean
    public SubscriberFactoryBean recordRequestSubscriber() {
        SubscriberFactoryBean subscriberFactoryBean = new SubscriberFactoryBean();
        subscriberFactoryBean.setEventService(eventService);
        // A HashSet holds the subscribers, so no registration order among the five handlers is
        // implied.
        Set<EventSubscriber> eventSubscribers = new HashSet<>();
        eventSubscribers.add(handlerAndroidApi);
        eventSubscribers.add(handlerApiRecordCallIdsList);
        eventSubscribers.add(handlerRequestRecordList);
        eventSubscribers.add(handlerApiRecordList);
        eventSubscribers.add(handlerApiRecordPageList);
        subscriberFactoryBean.setEventSubscribers(eventSubscribers);
        subscriberFactoryBean.setChannel("RECORD");
        return subscriberFactoryBean;
    }
    
    @Bean
    public HTTPMessageHandler OnHTTPHandler() {
        HTTPMessageHandler httpMessageHandler = new HTTPMessageHandler();
        // Keys are the configured URL strings; if two properties share a value, the later put
        // wins, e.g. equal zips and ziphistory values leave only handlerZipHistoryCommand mapped.
        Map<String,BaseHandlerCommand> publishMap = new HashMap<>();
        publishMap.put(orktrack, handlerOrkaudioCommand);
        publishMap.put(zips, handlerZipsCommand);
        publishMap.put(zipsincdr, handlerZipInCdrCommand);
        publishMap.put(ziphistory, handlerZipHistoryCommand);
        httpMessageHandler.setPublishMap(publishMap);
        return httpMessageHandler;
    }  
}
