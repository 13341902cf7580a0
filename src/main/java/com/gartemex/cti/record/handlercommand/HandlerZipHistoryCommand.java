/*
 * Serves the zip log history as JSON. A non-negative numeric tenantId is required, and page and
 * offSet are read with defaults of 1 and 18. The count is queried first and the rows only when it
 * is positive; both go into a ZipLogResult, which is optionally wrapped in a JSONP callback.
 */
package com.gartemex.cti.record.handlercommand;

import com.gartemex.cti.record.db.mapper.RecordMapper;
import com.gartemex.cti.record.models.ZipLog;
import com.gartemex.cti.record.models.ZipLogResult;
import com.gartemex.cti.record.utils.DataUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/*
 * 按租户分页查询压缩日志
 * 可选jsoncallback参数以JSONP形式返回
 */
@Service
public class HandlerZipHistoryCommand implements BaseHandlerCommand {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private RecordMapper recordMapper;

    public void setRecordMapper(RecordMapper recordMapper) {
        this.recordMapper = recordMapper;
    }

    @Override
    public String handleCommand(Map<String, String> parameters) {
        Long tenantId = null;
        // isNumeric is false for null or signed input, and toLong gives -1 for empty input or one
        // too long for a long; an empty result is returned on page 1.
        if (StringUtils.isNumeric(parameters.get("tenantId")) && NumberUtils.toLong(parameters.get("tenantId"), -1) >= 0) {
            tenantId = Long.parseLong(parameters.get("tenantId"));
        } else {
            return DataUtils.listToJson(new ZipLogResult(0, 1, null));
        }
        // resultType is passed to both queries as given, including null when it is absent.
        String resultType = parameters.get("resultType");
        int page = 1;
        int offSet = 18;
        // A missing, signed or non-digit page keeps the default of 1, and "0" is raised to 1.
        if (StringUtils.isNumeric(parameters.get("page"))) {
            page = NumberUtils.toInt(parameters.get("page"), 1);
            if (page < 1) {
                page = 1;
            }
        }
        // Empty or very long digit strings pass isNumeric; toInt gives them the default.
        if (StringUtils.isNumeric(parameters.get("offSet"))) {
            offSet = NumberUtils.toInt(parameters.get("offSet"), 18);
            // Zero is replaced by the default of 18, not by 1.
            if (offSet < 1) {
                offSet = 18;
            }
        }
        List<ZipLog> zipLogs = null;
        int count = recordMapper.selectZipLogsCount(tenantId, resultType);
        // With no matching rows the list stays null, so the result holds count 0, the requested
        // page and a null list.
        if (count > 0) {
            zipLogs = recordMapper.selectZipLogs(tenantId, resultType, page, offSet);
        }
        ZipLogResult result = new ZipLogResult(count, page, zipLogs);

        String jsoncallback = parameters.get("jsoncallback");
        // 回调名只允许标识符字符，防止脚本注入
        if (jsoncallback != null && jsoncallback.matches("[\\w$.]+")) {
            return jsoncallback + "(" + DataUtils.listToJson(result) + ")";
        } else {
            return DataUtils.listToJson(result);
        }
    }
}
