/*
 * Builds a zip of call-recording files for one tenant, writes a row to the zip log, and returns a
 * plain or JSONP-wrapped text reply. handleCommand turns the request map into a tenant id, a date
 * range, extension and number filters and an optional duration range. When resultType is "1" it
 * asks RecordMapper for CDR rows and hands them to zip. zip maps each row to a file under the
 * recordings root and packs the files that exist and are not yet seen. Its count, or -1 on
 * failure, decides between logging the archive and the failure reply.
 */
package com.gartemex.cti.record.handlercommand;

import com.gartemex.cti.record.db.mapper.RecordMapper;
import com.gartemex.cti.record.models.CDR;
import com.gartemex.cti.record.utils.DateUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.zeroturnaround.zip.FileSource;
import org.zeroturnaround.zip.ZipEntrySource;
import org.zeroturnaround.zip.ZipUtil;

/**
 * 功能描述：获取下载压缩包以及压缩包的其中压缩内部的发送~
 */
@Service
public class HandlerZipInCdrCommand implements BaseHandlerCommand {
    protected final Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    private RecordMapper recordMapper;
    @Value("${jingle-cti-zipPath}")
    private String zipPath;
    @Value("${jingle-cti-recordNFSPath}")
    private String recordNFSPath;

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public void setRecordNFSPath(String recordNFSPath) {
        this.recordNFSPath = recordNFSPath;
    }

    public void setRecordMapper(RecordMapper recordMapper) {
        this.recordMapper = recordMapper;
    }

    @Override
    public String handleCommand(Map<String, String> parameters) {
        String jsoncallback = null;
        try {
            jsoncallback = parameters.get("jsoncallback");
            // The name may hold only letters, digits, underscore, dollar and dot. Any other value
            // is dropped, so the reply falls back to bare text instead of a callback call.
            if (jsoncallback != null && !jsoncallback.matches("[\\w$.]+")) {
                jsoncallback = null;//回调名只允许标识符字符，防止脚本注入
            }
            Long tenantId = null;
            // A missing or non-numeric tenantId leaves null here. The toString call when naming
            // the archive then throws, and the catch turns that into the failure reply.
            if (StringUtils.isNumeric(parameters.get("tenantId"))) {
                tenantId = Long.parseLong(parameters.get("tenantId"));
            }
            String resultType = parameters.get("resultType");

            String startTime = parameters.get("startTime");
            String endTime = parameters.get("endTime");
            //解析时间
            Date startDate = DateUtils.getStartDate(startTime);
            Date endDate = DateUtils.getEndDate(endTime);

            String agentDN = parameters.get("agentDN");//下载人
            String[] extens = null;
            if (parameters.get("extens") != null) {//分机号
                extens = parameters.get("extens").split(",");
            }
            String number = parameters.get("number");//电话号码
            // An unparsable bound, or a start later than the end, replaces both bounds with
            // today's range. The raw startTime and endTime strings are still what goes into the
            // zip log.
            if (startDate == null || endDate == null
                    || startDate.getTime() > endDate.getTime()) {
                startDate = DateUtils.getTodayStart();
                endDate = DateUtils.getTodayEnd();
            }
            Integer minTime = 0;
            Integer maxTime = 0;
            if (StringUtils.isNotBlank(parameters.get("minTime")) && StringUtils.isNumeric(parameters.get("minTime"))) {
                minTime = Integer.parseInt(parameters.get("minTime"));
            }
            if (StringUtils.isNotBlank(parameters.get("maxTime")) && StringUtils.isNumeric(parameters.get("maxTime"))) {
                maxTime = Integer.parseInt(parameters.get("maxTime"));
            }
            // Both bounds are cleared to null, meaning no duration filter for the mapper, only
            // when both are zero or absent. For example, minTime=30 with no maxTime keeps 30 and
            // 0.
            if (minTime == 0 && maxTime == 0) {
                minTime = null;
                maxTime = null;
            }

            List<CDR> cdrs = new ArrayList<CDR>();
            // Any resultType other than "1" leaves the list empty, so an empty archive file and a
            // log row with count 0 are still produced.
            if ("1".equals(resultType))
                cdrs = recordMapper.getCDRInfoForZips(tenantId, startDate, endDate, extens, number, minTime, maxTime);//获取需要打包的信息
            Date zipDate = new Date();
            String zipName = tenantId.toString() + "_" + DateUtils.getSecondDate(zipDate) + "_records.zip";
            File file = new File(zipPath + "/" + tenantId);
            // mkdir creates only the last level. If the parent is also missing it fails, and
            // mkdirs then builds the whole path.
            if (!file.isDirectory())
                file.mkdir();
            if (!file.isDirectory())
                file.mkdirs();
            File zipFile = new File(zipPath + "/" + tenantId + "/" + zipName);
            if (!zipFile.exists()) {
                zipFile.createNewFile();
            }
            // -1 means packing threw. 0 means no file was found, and the pre-created file then
            // stays empty.
            int zipCount = zip(cdrs, tenantId, zipFile);
            if (zipCount >= 0) {
                if (resultType == null) {
                    resultType = "";
                }
                recordMapper.insertZipLog(tenantId, zipDate, startTime, endTime, zipName, Integer.toString(zipCount), resultType, false, agentDN);
                logger.info("success insert ziplogs :tenantId({}),createTime({}),startTime({}),endTime({}),fileName({}),num({}),resultType({}),down({}),agentDN({})"
                        , tenantId, zipDate, startTime, endTime, zipName, Integer.toString(zipCount), resultType, false, "");

            } else {
                throw new IOException("zip records failed");
            }
            if (jsoncallback != null) {
                return jsoncallback + "({'result':'成功打包" + zipCount + "条记录！'})";
            } else {
                return "成功打包" + zipCount + "条记录！";
            }
        } catch (Exception e) {
            logger.error("zipRecords error :" + e);
            if (jsoncallback != null) {
                return jsoncallback + "({'result':'打包失败！'})";
            } else {
                return "打包失败！";
            }
        }
    }

    /**
     * zip内部文件的打包
     */
    private int zip(List<CDR> cdrs, Long tenantId, File zipFile) {
        // The count covers only files that exist on disk and whose name has not been seen. Missing
        // files are skipped without error.
        int num = 0;
        List<ZipEntrySource> entries = new ArrayList<ZipEntrySource>();
        List<String> list = new ArrayList<String>();//防止录音重复
        try {
            for (CDR cdr : cdrs) {
                // Recordings are stored per tenant and per day of the CDR create time, for example
                // root/7/<day>/<fileName> for tenant 7.
                String nfsName = recordNFSPath + "/" + tenantId + "/" + DateUtils.getIntDayDate(cdr.getCreateTime()) + "/" + cdr.getFileName();//录音路径
                File file = new File(nfsName);
                // Names are checked with a linear list lookup, so CDRs sharing a file name add one
                // entry. For example, rows a.wav, a.wav and a missing b.wav yield 1.
                if (file.exists() && !list.contains(cdr.getFileName())) {
                    logger.info("file:{} exists", cdr.getFileName());
                    list.add(cdr.getFileName());
                    num++;
                    // The entry name is the bare file name, so all recordings sit flat at the
                    // archive root.
                    entries.add(new FileSource(file.getName(), file));
                }
            }
            if (entries.size() > 0) {
                // ZipUtil.pack writes all entries into zipFile in one pass. With no entries it is
                // not called at all.
                ZipUtil.pack(entries.toArray(new ZipEntrySource[entries.size()]), zipFile);
            }
            return num;
        } catch (Exception e) {
            // Any failure while resolving paths or packing is logged and reported as -1 rather
            // than thrown.
            logger.error("error zip records :" + e);
            return -1;
        }
    }
}
