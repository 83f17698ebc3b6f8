/*
 * Stores a statistics record as a name-to-value map kept in insertion order, and reads a few fixed
 * names back for the senders. Each setter writes one fixed key, and several setters share a key,
 * so the last call among them replaces the earlier value. Numeric getters convert whatever object
 * was stored and fall back to 0. Text getters fall back to an empty string.
 */
package com.zaltatro.common.statistics.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One statistics record: named values in the order they were set. The senders read the record's
 * kind (type), outcome (state), parameter (para), error, code, hash, condition and buffer count;
 * the pages set those under the names of their own APIs (an event, function or page id is the
 * type; a result or status is the state; a value or count is the parameter), and every other value
 * under its own name. All values are sent.
 */
public class StatisticsData {
    /**
     * A LinkedHashMap keeps the first-insertion position of a key. Putting an existing key again
     * replaces its value but does not move it, so the send order follows the first time each name
     * was set.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Stores the int boxed as an Integer, so intOf reads it back directly through its Number
     * branch.
     */
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    /**
     * Stores the string as given, null included. intOf later parses it, and stringOf turns null
     * into an empty string.
     */
    public void putString(String key, String value) {
        values.put(key, value);
    }

    /** All values by name, in the order they were set. */
    public Map<String, Object> getValues() {
        // Returns a read-only view, not a copy. Values put after this call show through it, but
        // callers cannot add or remove entries.
        return Collections.unmodifiableMap(values);
    }

    /**
     * Reads any stored value as an int by one of three routes, and never throws for a bad value.
     */
    private int intOf(String key) {
        Object v = values.get(key);
        // Numbers are narrowed with intValue, so a stored Double 3.5 reads as 3.
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v != null) {
            try {
                // Text is trimmed and then parsed, so " 42 " reads as 42, while "3.5" or "abc"
                // fail to parse and give 0.
                return Integer.parseInt(v.toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        // An absent key and a key stored with a null value both give 0.
        return 0;
    }

    private String stringOf(String key) {
        Object v = values.get(key);
        // Any non-null value is turned into its toString text, so an Integer 7 reads as "7".
        return v == null ? "" : v.toString();
    }

    /**
     * Reads whatever setType or any of its alias setters stored last, for example setEventId(5)
     * followed by setPageId(9) reads 9.
     */
    public int getType() {
        return intOf("type");
    }

    /**
     * Reads the value last stored by setState, setResult, setStatus or setLoadResult.
     */
    public int getState() {
        return intOf("state");
    }

    public int getPara() {
        return intOf("para");
    }

    /**
     * The "error" key is written only by setErrorCode. It is distinct from "error_type" and
     * "error_info".
     */
    public int getError() {
        return intOf("error");
    }

    /**
     * Reads the value last stored by either setCode or setStatusCode, since both write "code".
     */
    public int getCode() {
        return intOf("code");
    }

    public int getBufferNum() {
        return intOf("buffer_num");
    }

    public void setBufferNum(int bufferNum) {
        values.put("buffer_num", bufferNum);
    }

    /**
     * Returns an empty string, not null, when no hash has been set.
     */
    public String getHash() {
        return stringOf("hash");
    }

    public void setHash(String hash) {
        values.put("hash", hash);
    }

    public String getCondition() {
        return stringOf("condition");
    }

    /**
     * The Object setters store their value unconverted. The typed getters convert it only when it
     * is read.
     */
    public void setType(Object value) {
        values.put("type", value);
    }

    public void setEventId(Object value) {
        values.put("type", value);
    }

    public void setActionId(Object value) {
        values.put("type", value);
    }

    public void setFunctionId(Object value) {
        values.put("type", value);
    }

    public void setPageId(Object value) {
        values.put("type", value);
    }

    public void setModuleId(Object value) {
        values.put("type", value);
    }

    public void setBusinessId(Object value) {
        values.put("type", value);
    }

    public void setItemId(Object value) {
        values.put("type", value);
    }

    public void setActionType(Object value) {
        values.put("type", value);
    }

    public void setEventType(Object value) {
        values.put("type", value);
    }

    public void setPageType(Object value) {
        values.put("type", value);
    }

    public void setState(Object value) {
        values.put("state", value);
    }

    public void setResult(Object value) {
        values.put("state", value);
    }

    public void setStatus(Object value) {
        values.put("state", value);
    }

    public void setLoadResult(Object value) {
        values.put("state", value);
    }

    /**
     * setPara, setParameter, setValue and setCount all write "para", so only the last of them is
     * kept.
     */
    public void setPara(Object value) {
        values.put("para", value);
    }

    public void setParameter(Object value) {
        values.put("para", value);
    }

    public void setValue(Object value) {
        values.put("para", value);
    }

    public void setCount(Object value) {
        values.put("para", value);
    }

    public void setErrorCode(Object value) {
        values.put("error", value);
    }

    public void setCode(Object value) {
        values.put("code", value);
    }

    public void setStatusCode(Object value) {
        values.put("code", value);
    }

    public void setCondition(Object value) {
        values.put("condition", value);
    }

    public void setErrorType(Object value) {
        values.put("error_type", value);
    }

    public void setErrorInfo(Object value) {
        values.put("error_info", value);
    }

    public void setServerIp(Object value) {
        values.put("server_ip", value);
    }

    public void setHost(Object value) {
        values.put("host", value);
    }

    public void setUrl(Object value) {
        values.put("url", value);
    }

    public void setRequestUrl(Object value) {
        values.put("url", value);
    }

    /**
     * Five setters share "delay", so a record cannot hold both a duration and a cost time at once.
     */
    public void setDelay(Object value) {
        values.put("delay", value);
    }

    public void setDelayTime(Object value) {
        values.put("delay", value);
    }

    public void setDuration(Object value) {
        values.put("delay", value);
    }

    public void setElapsedTime(Object value) {
        values.put("delay", value);
    }

    public void setCostTime(Object value) {
        values.put("delay", value);
    }

    public void setNetworkType(Object value) {
        values.put("net", value);
    }

    public void setNetType(Object value) {
        values.put("net", value);
    }

    public void setSource(Object value) {
        values.put("source", value);
    }

    public void setSourceType(Object value) {
        values.put("source", value);
    }

    public void setScene(Object value) {
        values.put("scene", value);
    }

    public void setChannel(Object value) {
        values.put("channel", value);
    }

    public void setPlatform(Object value) {
        values.put("platform", value);
    }

    public void setCategory(Object value) {
        values.put("category", value);
    }

    public void setTypeId(Object value) {
        values.put("category", value);
    }

    public void setSubType(Object value) {
        values.put("sub_type", value);
    }

    public void setModule(Object value) {
        values.put("module", value);
    }

    public void setOperation(Object value) {
        values.put("operation", value);
    }

    public void setReportType(Object value) {
        values.put("report_type", value);
    }

    public void setReportMode(Object value) {
        values.put("report_type", value);
    }

    public void setFlag(Object value) {
        values.put("flag", value);
    }

    public void setDomainState(Object value) {
        values.put("domain_state", value);
    }

    public void setSpecificContent(Object value) {
        values.put("specific_content", value);
    }

    public void setTaskId(Object value) {
        values.put("task_id", value);
    }

    public void setCacheId(Object value) {
        values.put("cache_id", value);
    }

    public void setCacheKey(Object value) {
        values.put("cache_key", value);
    }

    public void setCacheVersion(Object value) {
        values.put("cache_version", value);
    }

    /**
     * setStartTime and setRequestTime both write "start_time".
     */
    public void setStartTime(Object value) {
        values.put("start_time", value);
    }

    public void setRequestTime(Object value) {
        values.put("start_time", value);
    }

    public void setEndTime(Object value) {
        values.put("end_time", value);
    }

    public void setPageNumber(Object value) {
        values.put("page", value);
    }

    public void setPageSize(Object value) {
        values.put("page_size", value);
    }

    public void setTotalCount(Object value) {
        values.put("total", value);
    }

    /**
     * setTotal and setTotalCount share "total", the last call wins.
     */
    public void setTotal(Object value) {
        values.put("total", value);
    }

    public void setStartIndex(Object value) {
        values.put("start_index", value);
    }

    public void setResponseSize(Object value) {
        values.put("response_size", value);
    }
}
