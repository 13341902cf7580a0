/*
 * Answers a lookup of a single call's recording. The request's tenant and call id select one CDR
 * through DispatchManager. The CDR's fields are copied into a Record, wrapped in an EventApiRecord
 * and sent back through the same DispatchManager. A reply is sent whether or not a CDR is found.
 */
package com.gartemex.cti.record.handlercommand;

import com.gartemex.cti.record.dispatcher.DispatchManager;
import com.gartemex.cti.record.models.CDR;

import cti.record.Record;
import cti.record.events.EventApiRecord;
import cti.record.requests.RequestApiRecord;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HandlerAndroidApi extends BaseHandlerRecordRequest<RequestApiRecord> {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    protected DispatchManager dispatchManager;

    public void setDispatchManager(DispatchManager dispatchManager) {
        this.dispatchManager = dispatchManager;
    }

    @Override
    public void onEvent(RequestApiRecord request) {
        String callId = request.getCallId();
        Long tenantId = request.getTenantId();
        CDR cdr = dispatchManager.findCDRbyCallId(tenantId, callId);
        if (cdr != null) {
            EventApiRecord eventApiRecord = new EventApiRecord("");
            Record record = new Record();
            record.setCallId(cdr.getCtiCallId());
            record.setOtherDN(cdr.getOtherDN());
            record.setRecordDuration(cdr.getBillsec());
            record.setRecordURL(cdr.getFileName());
            // createTime must be non-null here; getTime() gives epoch milliseconds.
            record.setCreatedTimestamp(cdr.getCreateTime().getTime());
            eventApiRecord.setRecord(record);
            eventApiRecord.setCtxId(request.getCtxId()); // 添加ctxId
            dispatchManager.send(eventApiRecord);
        } else {
            // A missing CDR still gets a reply: a placeholder Record with empty strings, zero
            // duration and zero timestamp, carrying the request's ctxId so the requester can pair
            // it with its request.
            EventApiRecord eventApiRecord = new EventApiRecord("");
            Record record = new Record();
            record.setCallId("");
            record.setOtherDN("");
            record.setRecordDuration(0);
            record.setRecordURL("");
            record.setCreatedTimestamp(0L);
            eventApiRecord.setRecord(record);
            eventApiRecord.setCtxId(request.getCtxId());
            dispatchManager.send(eventApiRecord);
        }
    }

}
