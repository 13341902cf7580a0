/*
 * Paged form of the record list. Tenant, thisDN, limit and offset go to findCDRsbyThisDN with no
 * otherDN filter. Each CDR becomes a Record that also carries ctiTenantDn as its callback number,
 * and the list is sent back in one EventApiRecordList tagged with thisDN and ctxId.
 */
package com.gartemex.cti.record.handlercommand;

import com.gartemex.cti.record.dispatcher.DispatchManager;
import com.gartemex.cti.record.models.CDR;

import cti.record.Record;
import cti.record.events.EventApiRecordList;
import cti.record.requests.RequestApiRecordPageList;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HandlerApiRecordPageList extends BaseHandlerRecordRequest<RequestApiRecordPageList> {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    protected DispatchManager dispatchManager;

    public void setDispatchManager(DispatchManager dispatchManager) {
        this.dispatchManager = dispatchManager;
    }

    @Override
    public void onEvent(RequestApiRecordPageList request) {
        String thisDN = request.getThisDN();
        Integer limit = request.getLimit();
        Long tenantId = request.getTenantId();
        Integer offset = request.getOffset();
        // otherDN is passed as null here, so paging covers every counterpart of thisDN; limit and
        // offset come from the request unchanged, including when they are null.
        List<CDR> cdrs = dispatchManager.findCDRsbyThisDN(tenantId, thisDN, null, limit, offset);
        EventApiRecordList eventApiRecordList = new EventApiRecordList();
        eventApiRecordList.setThisDN(request.getThisDN());
        eventApiRecordList.setCtxId(request.getCtxId()); // 添加ctxId
        // Stays empty when no CDRs match; the reply is sent regardless, so every request gets an
        // answer.
        List<Record> records = new ArrayList<Record>();
        if (cdrs != null && cdrs.size() > 0) {
            for (CDR cdr : cdrs) {
                Record record = new Record();
                record.setCallId(cdr.getCtiCallId());
                record.setOtherDN(cdr.getOtherDN());
                record.setRecordDuration(cdr.getBillsec());
                record.setRecordURL(cdr.getFileName());
                record.setCreatedTimestamp(cdr.getCreateTime().getTime());
                record.setCallbackNumber(cdr.getCtiTenantDn());
                records.add(record);
            }
        }
        eventApiRecordList.setRecords(records);
        dispatchManager.send(eventApiRecordList);
    }

}
