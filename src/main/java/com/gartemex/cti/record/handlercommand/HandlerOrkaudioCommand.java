/*
 * Turns recording notices from orkaudio into stored call records. handleCommand hands the
 * parameter map to a cached thread pool and returns "success" at once, so the caller never learns
 * the outcome. Each task builds a Record from the parameters and fills it from the call cache when
 * a live call is known. It then moves the .wav from the temporary orkaudio tree into the NFS tree,
 * under a tenant (or notenantid) and day directory, and inserts the row. Files whose names do not
 * qualify are deleted from the temporary tree instead.
 */
package com.gartemex.cti.record.handlercommand;

import com.gartemex.cti.record.cache.CacheService;
import com.gartemex.cti.record.db.mapper.RecordMapper;
import com.gartemex.cti.record.models.Call;
import com.gartemex.cti.record.models.Record;
import com.gartemex.cti.record.utils.DataUtils;
import com.gartemex.cti.record.utils.DateUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/*
 * 来自orkaudio的命令
 * 把命令的参数插入数据库
 */
@Service
public class HandlerOrkaudioCommand implements BaseHandlerCommand, DisposableBean {

    @Autowired
    private RecordMapper recordMapper;
    @Autowired
    private CacheService cacheService;

    @Value("${jingle-cti-recordNFSPath}")
    private String recordNFSPath;//录音文件存放的NFS根路径
    @Value("${jingle-cti-orkaudioPath}")
    private String orkaudioPath;//录音文件临时路径

    /**
     * The cached pool adds threads as concurrent notices arrive, so a burst of commands runs in
     * parallel and inserts need not follow the order of arrival.
     */
    private ExecutorService exec = Executors.newCachedThreadPool();

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    public void setRecordNFSPath(String recordNFSPath) {
        this.recordNFSPath = recordNFSPath;
    }

    public void setOrkaudioPath(String orkaudioPath) {
        this.orkaudioPath = orkaudioPath;
    }

    public void setRecordMapper(RecordMapper recordMapper) {
        this.recordMapper = recordMapper;
    }

    public void setCacheService(CacheService cacheService) {
        this.cacheService = cacheService;
    }

    @Override
    public String handleCommand(Map<String, String> parameters) {
        // The map is handed by reference to another thread; the caller should not change it
        // afterwards.
        exec.execute(new OrkCommand(parameters));
        return "success";
    }

    class OrkCommand implements Runnable {

        private Map<String, String> parameters;

        public OrkCommand(Map<String, String> parameters) {
            this.parameters = parameters;
        }

        @Override
        public void run() {
            // Only notices with names of the form "records/.../x.wav" are processed; anything
            // else, including a missing filename, is dropped without logging.
            if (parameters.get("filename") != null
                && parameters.get("filename").startsWith("records")
                && parameters.get("filename").endsWith(".wav")) {
                Record record = new Record();
                long ctiCallType = 3;//2:呼入 3:呼出
                String recId = parameters.get("recid") != null ? parameters.get("recid") : "";
                // tenantId stays null when absent or non-numeric, which later routes the file to
                // the notenantid directories.
                if (StringUtils.isNumeric(parameters.get("tenantId"))) {
                    record.setTenantId(Long.parseLong(parameters.get("tenantId")));
                }
                // Keeps only the part after the last slash, e.g. "records/a/b_1.wav" becomes
                // "b_1.wav".
                record.setFileName(parameters.get("filename").substring(parameters.get("filename").lastIndexOf("/") + 1));
                if ("inbound".equals(parameters.get("cti-call-type"))) {
                    ctiCallType = 2;
                }
                record.setLocalParty(parameters.get("localip"));
                record.setRemoteParty(parameters.get("remoteip"));
                record.setService(parameters.get("hostname"));
                record.setCtiCallId(parameters.get("cti-call-id"));
                record.setCtiCallType(ctiCallType);
                record.setRecId(recId);
                // Read before the branch below, where it decides whether cached call data may
                // replace the parameters.
                boolean established = cacheService.getCallInEstablished(record.getCtiCallId());
                if (StringUtils.isNumeric(parameters.get("duration"))) {
                    record.setDuration(Integer.parseInt(parameters.get("duration")));
                }
                if (StringUtils.isNumeric(parameters.get("timestamp"))) {
                    // The timestamp is taken as seconds, and appending "000" makes milliseconds,
                    // e.g. "12" becomes 12000 ms. Without a numeric timestamp the create time
                    // stays null.
                    record.setCreateTime(new Date(Long.parseLong(parameters.get("timestamp") + "000")));
                }

                // Only names starting with nonativecallid or lacking an underscore are stored;
                // names containing an underscore go to the delete branch below.
                if (record.getFileName().startsWith("nonativecallid") || !record.getFileName().contains("_")) {
                    String mobile = DataUtils.getMobilephone((int) ctiCallType, parameters.get("from"), parameters.get("to"));
                    // Uses the cached call only when the call id is known, the call was marked
                    // established and it is still cached; its filename then replaces the one from
                    // orkaudio.
                    if (record.getCtiCallId() != null && established && cacheService.getCall(record.getCtiCallId()) != null) {
                        Call call = cacheService.getCall(record.getCtiCallId());
                        record.setSrc(call.getSrc());
                        record.setExten(call.getExten());
                        record.setDst(call.getDst());
                        record.setFileName(call.getFilename());
                        if (call.getCallType() != null && call.getCallType() == 2) {
                            record.setCtiCallType(2L);
                        } else {
                            record.setCtiCallType(3L);
                        }
                        // Both cache entries are cleared once used, so a second notice for the
                        // same call id falls to the else branch.
                        cacheService.removeCall(record.getCtiCallId());
                        cacheService.removeCallInEstablished(record.getCtiCallId());
                    } else {
                        // Without a cached call, the name is rebuilt as <callId>_<mobile>.wav,
                        // where DataUtils picks mobile from the from/to values according to the
                        // call direction.
                        record.setFileName(record.getCtiCallId() + "_" + mobile + ".wav");
                        record.setSrc(DataUtils.getMobilephone((int) ctiCallType, parameters.get("from"), parameters.get("to")));
                    }
                    try {
                        File srcFile;
                        File destFile;
                        String filename;
                        // Records without a tenant, or still named nonativecallid, go under
                        // notenantid and get a generated name.
                        if (record.getFileName().startsWith("nonativecallid") || record.getTenantId() == null) {
                            Random random = new Random();
                            // nextInt(10000) is 0..9999, so s is 1..10000; appending it after the
                            // yyyyMMddHHmmss create time makes clashes between files from the same
                            // second less likely.
                            int s = random.nextInt(10000) % 10000 + 1;
                            filename = parameters.get("from") + "-" + parameters.get("to") + "-" + new SimpleDateFormat("yyyyMMddHHmmss").format(record.getCreateTime()) + s + ".wav";
                            // The create time must be set for the format call above. The source
                            // keeps orkaudio's name while the destination uses the generated one,
                            // and both day directories come from the current date, not the create
                            // time.
                            srcFile = fileIn(orkaudioPath + "/notenantid/" + DateUtils.getIntDayDate(new Date()), record.getFileName());
                            destFile = fileIn(recordNFSPath + "/notenantid/" + DateUtils.getIntDayDate(new Date()), filename);
                            FileUtils.moveFile(srcFile, destFile);//重命名文件
                            record.setFileName(filename);
                        } else {
                            // With a tenant, the source is expected as <callId>.wav in the
                            // tenant's day directory and is moved to the record's file name in the
                            // NFS tree.
                            srcFile = fileIn(orkaudioPath + "/" + record.getTenantId() + "/" + DateUtils.getIntDayDate(new Date()), record.getCtiCallId() + ".wav");
                            destFile = fileIn(recordNFSPath + "/" + record.getTenantId() + "/" + DateUtils.getIntDayDate(new Date()), record.getFileName());
                            FileUtils.moveFile(srcFile, destFile);//重命名文件
                        }
                        logger.info("success to rename the file:{} success!", record.getFileName());
                    } catch (IOException ex) {
                        logger.error("failure to rename the file:{} has a error:{}", record.getFileName(), ex.getMessage());
                        try {
                            // A destination that already exists is retried once with the call id
                            // prefixed, e.g. "b.wav" becomes "<callId>_b.wav"; after other
                            // failures the file stays where it is.
                            if (ex.getMessage() != null && ex.getMessage().contains("already exists") && !record.getFileName().startsWith("nonativecallid")) {
                                File srcFile = fileIn(orkaudioPath + "/" + record.getTenantId() + "/" + DateUtils.getIntDayDate(new Date()), record.getCtiCallId() + ".wav");
                                File destFile = fileIn(recordNFSPath + "/" + record.getTenantId() + "/" + DateUtils.getIntDayDate(new Date()), record.getCtiCallId() + "_" + record.getFileName());
                                FileUtils.moveFile(srcFile, destFile);//重命名文件
                                record.setFileName(record.getCtiCallId() + "_" + record.getFileName());
                            }
                        } catch (IOException ex1) {
                            logger.error("failure to rename the file:{} has a error:{}", record.getFileName(), ex1.getMessage());
                        }
                    } finally {
                        // The insert sits in finally, so the row is written even when the move
                        // failed and may then name a file that is not in the NFS tree. Insert
                        // errors are logged and not rethrown.
                        try {
                            recordMapper.insertRecord(record);
                            logger.info("insert record :{}", record.toString());
                        } catch (Exception ex) {
                            logger.error("insert record has a error:{}", ex.getMessage());
                        }
                    }
                } else {
                    // 删除临时目录中的录音文件，不入库
                    try {
                        // Uses orkaudio's name in the tenant's day directory; with no tenant, that
                        // path segment is the string "null".
                        File removeFile = fileIn(orkaudioPath + "/" + record.getTenantId() + "/" + DateUtils.getIntDayDate(new Date()), record.getFileName());
                        if (removeFile.exists()) {
                            removeFile.delete();
                        }
                    } catch (IOException ex) {
                        logger.error("failure to delete the file:{} has a error:{}", record.getFileName(), ex.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Builds dirPath/name after checking that name is a single path element. Null, empty, ".",
     * ".." or any name containing a separator, such as "a/b.wav", is rejected with an IOException,
     * which the callers above log.
     */
    private static File fileIn(String dirPath, String name) throws IOException {
        if (name == null || name.isEmpty() || ".".equals(name) || "..".equals(name)
            || !new File(name).getName().equals(name)) {
            throw new IOException("invalid file name: " + name);
        }
        return new File(dirPath + "/" + name);
    }

    @Override
    public void destroy() throws Exception {
        // shutdown lets queued and running tasks finish but refuses new ones, so commands arriving
        // after disposal are rejected.
        exec.shutdown();
    }
}
