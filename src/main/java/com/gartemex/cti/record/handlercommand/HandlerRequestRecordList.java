/*
 * Serves record searches. A request with a tenant id is handed to tEventExecutor under the
 * "RECORD" key. The task looks up records by tenant and attached conditions, then sends an
 * EventRecordList carrying the total count, the current page and the records as one JSON string.
 */
package com.gartemex.cti.record.handlercommand;

import com.gartemex.cti.record.dispatcher.DispatchManager;
import com.gartemex.cti.record.models.RecordResult;
import com.gartemex.cti.record.utils.DataUtils;

import cti.record.events.EventRecordList;
import cti.record.requests.RequestRecordList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HandlerRequestRecordList extends BaseHandlerRecordRequest<RequestRecordList> {

    protected final Logger logger = LoggerFactory.getLogger(getClass());
    @Autowired
    protected DispatchManager dispatchManager;

    public void setDispatchManager(DispatchManager dispatchManager) {
        this.dispatchManager = dispatchManager;
    }

    @Override
    public void onEvent(final RequestRecordList request) {
        // Requests that are null or lack a tenant id get no reply at all.
        if (request != null && request.getTenantId() != null) {
            // onEvent returns before the search runs; request is final so that the task can
            // capture it.
            tEventExecutor.onEvent("RECORD", new Runnable() {
                @Override
                public void run() {
                    RecordResult recordResult = dispatchManager.findAllByCondition(request.getTenantId(), request.getAttachDatas());
                    EventRecordList eventRecordList = new EventRecordList(request.getThisDN());
                    eventRecordList.setTenantID(request.getTenantId());
                    eventRecordList.setTotalCount(recordResult.getTotalCount());
                    eventRecordList.setCurrentPage(recordResult.getCurrentPage());
                    eventRecordList.setStringValue(DataUtils.listToJson(recordResult.getRecords()));
                    dispatchManager.send(eventRecordList);
                }
            });
        }
    }

}
