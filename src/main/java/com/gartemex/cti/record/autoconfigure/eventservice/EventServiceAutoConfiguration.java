/*
 * Exposes one EventService bean, an EventServiceImpl built over the injected DeliveryStrategy
 * bean, so a DeliveryStrategy bean must exist in the context.
 */
package com.gartemex.cti.record.autoconfigure.eventservice;

import eventservice.DeliveryStrategy;
import eventservice.EventService;
import eventservice.impl.EventServiceImpl;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EventServiceAutoConfiguration {

  @Autowired
  private DeliveryStrategy deliveryStrategy;

  @Bean
  public EventService eventService() {
    return new EventServiceImpl(deliveryStrategy);
  }
}
