/*
 * Keeps an in-memory view of live calls built from telephony party events, plus lookup tables that
 * other components query. addCall turns each event into a Call with source, destination, extension
 * and a recording file name. It stores the Call under the call ID or, for a conference
 * participant, under the call ID plus thisDN, and callers later fetch or remove it by that key.
 * Agent lookups use the agents map first and fall back to RecordMapper, caching the result. Custom
 * contact results, established-call flags and contact-history inserts are independent of the calls
 * map.
 */
package com.gartemex.cti.record.cache;

import com.gartemex.cti.record.db.mapper.RecordMapper;
import com.gartemex.cti.record.models.Agent;
import com.gartemex.cti.record.models.Call;
import com.gartemex.cti.record.models.ContactHistories;
import com.gartemex.cti.record.utils.DateUtils;

import cti.CallType;
import cti.EventMessage;
import cti.tserver.events.EventAttachedDataChanged;
import cti.tserver.events.PartyEvent;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Loads all agents at startup and refreshes them on a fixed schedule. The calls, agents and
 * establishings maps are concurrent, as the refresh, JMS and HTTP threads share them;
 * customContactResults is a plain HashMap.
 */
@Service
public class CacheServiceImpl implements CacheService,InitializingBean,DisposableBean{

    private static Logger logger = LoggerFactory.getLogger(CacheServiceImpl.class);

    @Autowired
    private RecordMapper recordMapper;
    /**
     * Single-thread scheduler that runs the periodic agent reload; it is created in the
     * constructor and shut down in destroy.
     */
    private final ScheduledExecutorService scheduledExecutor;
    /**
     * Keyed "tenantId_exten", e.g. tenant 12 and extension 801 give "12_801", the same format
     * getAgentByTenantIdAndExten takes as input.
     */
    private Map<String, Agent> agents = new ConcurrentHashMap<>();
    private Map<String, String> customContactResults = new HashMap<>();
    /**
     * Holds only true values: the presence of a call ID means established, and removal is the only
     * way to clear it.
     */
    private Map<String, Boolean> establishings = new ConcurrentHashMap<>();
    /**
     * Refresh period in minutes; Spring injects it after the constructor and before
     * afterPropertiesSet, which is where it is read.
     */
    @Value("${jingle-cti-cacheAgentsTime}")
    private int cacheAgentsTime;

    public void setRecordMapper(RecordMapper recordMapper) {
        this.recordMapper = recordMapper;
    }

    public void setCacheAgentsTime(int cacheAgentsTime) {
        this.cacheAgentsTime = cacheAgentsTime;
    }

    public CacheServiceImpl(){
         this.scheduledExecutor = Executors.newScheduledThreadPool(1);
    }

    /**
     * Keyed by call ID, or by call ID concatenated with thisDN for conference legs added by
     * addCall.
     */
    private final ConcurrentMap<String, Call> calls = new ConcurrentHashMap<String, Call>();

    @Override
    public void addCall(EventMessage eventMessage) {
        // Only PartyEvent instances are accepted; any other EventMessage fails this cast with
        // ClassCastException.
        PartyEvent event = (PartyEvent)eventMessage;
        Call call = calls.get(event.getCallID());
        CallType callType = event.getCallType();
        if(call == null){
            call = new Call();
            call.setCallId(event.getCallID());
            if(callType != null) {
                call.setCallType(callType.intValue());
            }
            if(call.getTenantId() == null){
                call.setTenantId(event.getTenantID());
            }
            if(call.getCreationTime() == null) {
                call.setCreationTime(event.getCreationTime());
            }

            // flag 0 means outbound with a cti-campaign-id attach key and campaignType not
            // "Preview"; 3 means any other outbound call, including Preview; 2 means everything
            // else. Example: an outbound call with campaignType "Preview" gives 3, so the
            // extension comes from otherDN instead of thisDN.
            int flag =  event.getCallType() == CallType.Outbound? (event.getAttachDatas().containsKey("cti-campaign-id")&& !"Preview".equals(event.getAttachDatas().get("campaignType"))?0:3)
                    : 2;
            // Branches 0 and 2 set identical fields; only branch 3 takes the extension from
            // otherDN.
            if(flag == 0) {
                call.setSrc(event.getOtherDN());
                call.setDst(event.getThisDN());
                call.setExten(event.getThisDN());
            } else if(flag == 2) {
                call.setSrc(event.getOtherDN());
                call.setDst(event.getThisDN());
                call.setExten(event.getThisDN());
            } else {
                call.setSrc(event.getOtherDN());
                call.setDst(event.getThisDN());
                call.setExten(event.getOtherDN());
            }
     
            Date eventTime = new Date(event.getCreationTime());
            String mobilephone = "";
            // The remote number in the file name is src unless src contains "_" or starts with one
            // of the listed prefixes, in which case dst is used.
            if (!call.getSrc().contains("_") && !call.getSrc().startsWith("8225") && !call.getSrc().startsWith("05128225")) {
                mobilephone = call.getSrc();
            } else {
                mobilephone = call.getDst();
            }
            // Example: exten "12_801", src "12_801", dst "5550100": src contains "_", so dst is
            // used, giving the getSecondDate text followed by "_12_801_5550100.wav".
            String filename = DateUtils.getSecondDate(eventTime) + "_" + call.getExten() + "_" + mobilephone + ".wav";
            call.setFilename(filename);
            // A call whose src and dst both contain "_" is logged and not stored, so getCall
            // returns null for it.
            if (call.getSrc().contains("_") && call.getDst().contains("_")) {
                logger.error("receive the internal call");
            } else { 
                calls.put(event.getCallID(), call);
            }
        } else if(event.getAttachDatas().containsKey("variable_thirdPartyRole") && "2".equals(event.getAttachDatas().get("variable_thirdPartyRole")) && !calls.containsKey(event.getCallID()+event.getThisDN())){
            // The leg gets only an ID, endpoints, extension, creation time and file name; call
            // type and tenant stay unset.
            Call callConference = new Call();
            callConference.setCallId(event.getCallID() + event.getThisDN());
            callConference.setSrc( event.getThisDN());
            callConference.setDst(event.getOtherDN());
            callConference.setExten(event.getOtherDN());
            callConference.setCreationTime(event.getCreationTime());
            Date eventTime = new Date(event.getCreationTime());
            String mobilephone = "";
            if (!callConference.getSrc().contains("_") && !callConference.getSrc().startsWith("8225") && !callConference.getSrc().startsWith("05128225")) {
                mobilephone = callConference.getSrc();
            } else {
                mobilephone = callConference.getDst();
            }
            String filename = DateUtils.getSecondDate(eventTime) + "_" + callConference.getExten() + "_" + mobilephone + ".wav";
            callConference.setFilename(filename);
            if (callConference.getSrc().contains("_") && callConference.getDst().contains("_")) {
                logger.error("receive the internal call by conference");
            } else {
                calls.put( callConference.getCallId(), callConference);
            }
        } else if ( event.getThirdDN() == null || "".equals(event.getThirdDN())){
            int flag =  event.getCallType() == CallType.Outbound? (event.getAttachDatas().containsKey("cti-campaign-id")&& !"Preview".equals(event.getAttachDatas().get("campaignType"))?0:3)
                    : 2;
            if(flag == 0) {
                call.setSrc(event.getOtherDN());
                call.setDst(event.getThisDN());
                call.setExten(event.getThisDN());
            } else if(flag == 2) {
                call.setSrc(event.getOtherDN());
                call.setDst(event.getThisDN());
                call.setExten(event.getThisDN());
            } else {
                call.setSrc(event.getOtherDN());
                call.setDst(event.getThisDN());
                call.setExten(event.getOtherDN());
            }
            Date eventTime = new Date(event.getCreationTime());
            String mobilephone = "";
            if (!call.getSrc().contains("_") && !call.getSrc().startsWith("8225") && !call.getSrc().startsWith("05128225")) {
                mobilephone = call.getSrc();
            } else {
                mobilephone = call.getDst();
            }
            String filename = DateUtils.getSecondDate(eventTime) + "_" + call.getExten() + "_" + mobilephone + ".wav";
            call.setFilename(filename);
            if (call.getSrc().contains("_") && call.getDst().contains("_")) {
                logger.error("receive the internal call");
            } else {
                calls.put(event.getCallID(), call);
            }
        }
    }

    @Override
    public Call getCall(String callId) {
        return calls.get(callId);
    }

    @Override
    public void removeCall(String callId) {
        // A null callId is ignored here because ConcurrentHashMap rejects null keys.
        if(callId != null && calls.containsKey(callId))
        calls.remove(callId);
    }

    @Override
    public Collection<Call> getAllCalls() {
        // Returns the map's live values view: later adds and removes show through, and iteration
        // is weakly consistent rather than a snapshot.
        return calls.values();
    }
    
    @Override
    public void setUserInfo(Long tenantId, String thisDN) {
    }
    
    @Override
    public Agent getAgentByTenantIdAndExten(String exten){
        Agent agent = null;
        try {
            if (exten == null) {
                return null;
            }
            // The cache key must match the stored format: the tenant ID, then "_", then the
            // extension.
            agent = agents.get(exten);
            if (agent != null) { //从缓存中取数据
                return agent;
            }
            // Example: "12_801" splits to ["12","801"] and queries selectAgent(12, "801"); "801"
            // or "12_801_9" fail the length check and return null. split drops trailing empty
            // pieces, so "12_801_" is treated like "12_801".
            String[] ps = exten.split("_");
            if (ps.length == 2 && StringUtils.isNumeric(ps[0]) ) {
                agent = recordMapper.selectAgent(Long.parseLong(ps[0]), ps[1]);
                if (agent != null) {
                    // Stored under the agent's own tenant and extension, so later cache hits
                    // depend on those matching the requested key.
                    agents.put(agent.getTenantId() + "_" + agent.getExten(), agent);
                    return agent;
                } else {
                    logger.error("can't find the agent tenantId_exten:{} in cache and database,", exten);
                    return null;
                }
            } else {
                logger.error("can't find the agent from a error exten tenantId_exten:{},", exten);
                return null;
            }
        } catch (Exception ex) {
            logger.error("getAgentByTenantIdAndExten has a error:{}", ex.getMessage());
            // agent is still null unless the failure came after the database lookup, so callers
            // normally get null here.
            return agent;
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        //初始化把库中的users table 数据全部load到内存中
        List<Agent> users = recordMapper.selectAllAgent();
        // The startup load runs on the Spring thread, so a database failure here propagates and
        // fails bean initialization, unlike the scheduled reload, which only logs.
        for (Agent agent : users) {
            this.agents.put(agent.getTenantId() + "_" + agent.getExten(), agent);
         }
        logger.info("loaded {} agents from users table", users.size());
        // An initial delay of 0 makes the first scheduled reload run right after the startup load.
        // Reloads only add or replace entries, so agents deleted from the table stay cached. A
        // cacheAgentsTime of zero or less makes scheduleAtFixedRate throw
        // IllegalArgumentException.
        scheduledExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Catching here keeps the task alive, because an uncaught exception would cancel
                // all further runs of a fixed-rate task.
                try {
                    List<Agent> users = recordMapper.selectAllAgent();
                    for (Agent agent : users) {
                        agents.put(agent.getTenantId() + "_" + agent.getExten(), agent);
                    }
                } catch (Exception ex){
                    logger.error("init select users table error in method afterPropertiesSet :{}",ex.getMessage());
                }
            }
        },0, cacheAgentsTime, TimeUnit.MINUTES);
    }
    
    @Override
    public String getCustomContactResult(long tenantId, String result) {
        String value = "";
        // The lookup key is tenantId + "_" + result; e.g. after setCustomContactResult(5, 3,
        // "D1"), getCustomContactResult(5, "3") returns "D1". A null, empty or unknown result
        // yields the empty string.
        if(result != null && !"".equals(result) && customContactResults.containsKey(tenantId + "_" + result)) {
            value = customContactResults.get(tenantId + "_" + result);
        }
        return value;
    }
    
    @Override
    public void setCustomContactResult(long tenantId, int customResult, String deviceNo) {
        // The int result is rendered in decimal, so the string passed to getCustomContactResult
        // must use the same form, e.g. "3" not "03".
        customContactResults.put(tenantId + "_" + customResult, deviceNo);
    }
    
    @Override
    public void insertContactHistories(EventAttachedDataChanged event) {
        ContactHistories contactHistories = new ContactHistories();
        contactHistories.setCallId(event.getCallID());
        // Call type 3 and contact result "3" are fixed for every row written by this method.
        contactHistories.setCallType(3);
        // The channel_number attach value must be a String or absent; any other type fails this
        // cast.
        contactHistories.setChannelNumber((String)event.getAttachDatas().get("channel_number"));
        contactHistories.setContactResult("3");
        contactHistories.setTenantId(event.getTenantID());
        // User fields are filled only when thisDN has the tenant_exten shape; otherwise they keep
        // whatever defaults ContactHistories has. An unknown agent yields an empty name and user
        // ID 0.
        if(event.getThisDN() != null && event.getThisDN().contains("_")) {
            Agent agent = this.getAgentByTenantIdAndExten(event.getThisDN());
            if(agent != null) {
                contactHistories.setUserName(agent.getXinming());
                contactHistories.setUserId(agent.getId());
            }else {
                contactHistories.setUserName("");
                contactHistories.setUserId(0L);
            }
        }
        recordMapper.insertContactHistories(contactHistories);
    }
    
    @Override
    public void setCallInEstablished(String callId) {
        // callId must be non-null, since ConcurrentHashMap rejects null keys.
        establishings.put(callId, true);
    }
    
    @Override
    public void removeCallInEstablished(String callId) {
        // A null callId throws NullPointerException from containsKey on this ConcurrentHashMap.
        if(establishings.containsKey(callId)) {
            establishings.remove(callId);
        }
    }
    
    @Override
    public boolean getCallInEstablished(String callId) {
        // The null check lets callers test a missing ID without an exception; null reads as not
        // established.
        if(callId != null && establishings.containsKey(callId)) {
            return true;
        }
        return false;
    }

    /**
     * Clears the agent cache and stops the refresh scheduler.
     */
    @Override
    public void destroy() throws Exception {
        // shutdownNow interrupts a reload in progress and cancels further runs, so the map cleared
        // next is not refilled by the scheduler.
        scheduledExecutor.shutdownNow();
        agents.clear();
    }

}
