/*
 * Collects the fields of one tracking event through chainable setters. When assembleKeyValueList
 * runs, it copies each non-empty string field, and radioId when positive, into the inherited
 * keyValueList under a short fixed key. The event's TaskItem supplies the a, b and r keys and the
 * default function type. Setters only store values, except setZtcMark, which writes into the list
 * at call time. Free-form pairs kept in customParamMap are appended after the fixed keys. Most
 * setters return this for chaining; setSdkVersion and setProductId return nothing.
 */
package com.zaltatro.ultimatetv.datacollect.bi.task;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.IntRange;

import com.zaltatro.ultimatetv.ContextProvider;

import java.util.HashMap;

/**
 * Not abstract, so it can be built directly from a TaskItem; the keyValueList it fills is
 * inherited, not declared here.
 */
public class AbsFunctionTask extends AbstractTraceTask {

    /**
     * May be null, in which case keys a, b and r are left out of the report.
     */
    protected TaskItem taskItem;
    /**
     * Emitted as ft; seeded from taskItem.getExtra() at construction, so a later TaskItem.setExtra
     * does not change a task that already exists.
     */
    protected String functionType;
    protected String pageType;
    /**
     * Emitted under key fo, the same key fromOrigin uses; if both are set the list holds two fo
     * pairs, source first.
     */
    protected String source;
    protected String kindId;
    protected String shortName;
    protected String statusType;
    protected String sourceAppId;
    protected String fromSource;
    protected String shareType;
    protected String stringVar1;
    protected String stringVar2;
    protected String stringVar3;
    protected String stringVar4;

    /**
     * Emitted as cs, though toString labels it svar5.
     */
    protected String clientState;
    /**
     * Emitted as ds, though toString labels it svar6.
     */
    protected String dataSource;
    protected String extraInfo1;
    protected String extraInfo2;

    protected String extraInfo3;
    protected String extraInfo4;

    protected String extraInfo5;
    protected String extraInfo6;

    protected String extraInfo7;
    protected String extraInfo8;

    protected String extraInfo9;
    protected String extraInfo10;

    protected String extraInfo11;
    protected String extraInfo12;
    protected String eventCategory;
    protected String reservedField;
    /**
     * Defaults to "-1", so ehc is reported even when no setter is called; only setting it to null
     * or empty drops the key.
     */
    protected String errorHandleCode = "-1";
    protected String fromOrigin;
    protected String styleType;
    protected String subPageType;
    protected String viewType;
    protected String keyword;
    protected String status;

    // 扩展字段
    protected HashMap<String, Object> customParamMap = new HashMap<>();

    protected String specialId;
    /**
     * Used only by toString; the reported ztc_mark pair is written by setZtcMark itself.
     */
    protected String ztcMark;
    protected String contentExperiment;


    /**
     * Zero by default, and only values above zero are reported, so an unset, zero or negative id
     * is omitted.
     */
    protected int radioId;

    protected String resultType;
    protected String sdkVersion;

    protected String productId;

    /**
     * A null item leaves functionType null until setFunctionType is called.
     */
    public AbsFunctionTask(Context context, TaskItem item) {
        super(context);
        taskItem = item;
        if (taskItem != null) {
            functionType = taskItem.getExtra();
        }
    }

    public AbsFunctionTask(TaskItem item) {
        // Uses the context held by ContextProvider instead of one supplied by the caller.
        super(ContextProvider.get().getContext());
        taskItem = item;
        if (taskItem != null) {
            functionType = taskItem.getExtra();
        }
    }

    /**
     * Runs the two-argument constructor first and then overwrites the type taken from the item, so
     * the explicit functionType wins, even when it is null.
     */
    public AbsFunctionTask(Context context, TaskItem taskItem, String functionType) {
        this(context, taskItem);
        this.functionType = functionType;
    }

    public AbsFunctionTask setStringVar1(String stringVar1) {
        this.stringVar1 = stringVar1;
        return this;
    }

    public AbsFunctionTask setStringVar2(String stringVar2) {
        this.stringVar2 = stringVar2;
        return this;
    }

    public AbsFunctionTask setStringVar4(String stringVar4) {
        this.stringVar4 = stringVar4;
        return this;
    }

    public AbsFunctionTask setViewType(String viewType) {
        this.viewType = viewType;
        return this;
    }

    /**
     * The annotation admits any int, but assembleKeyValueList reports only positive values.
     */
    public AbsFunctionTask setRadioId(@IntRange(from = Integer.MIN_VALUE) int radioId) {
        this.radioId = radioId;
        return this;
    }



    public AbsFunctionTask setStringVar3(String stringVar3) {
        this.stringVar3 = stringVar3;
        return this;
    }

    /**
     * Replaces the whole map, discarding pairs added earlier by putCustomParam or setScidAlbumId.
     * The map is kept by reference, so the caller's later changes to it show up in the report. A
     * null map is tolerated: putCustomParam recreates one and assembly skips it.
     */
    public AbsFunctionTask setCustomParamMap(HashMap<String, Object> customParamMap) {
        this.customParamMap = customParamMap;
        return this;
    }

    public AbsFunctionTask setClientState(String clientState) {
        this.clientState = clientState;
        return this;
    }

    public AbsFunctionTask setDataSource(String dataSource) {
        this.dataSource = dataSource;
        return this;
    }

    public AbsFunctionTask setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
        return this;
    }

    public AbsFunctionTask setErrorHandleCode(String errorHandleCode) {
        this.errorHandleCode = errorHandleCode;
        return this;
    }

    public AbsFunctionTask setFromOrigin(String fromOrigin) {
        this.fromOrigin = fromOrigin;
        return this;
    }

    public AbsFunctionTask setFromSource(String fromSource) {
        this.fromSource = fromSource;
        return this;
    }

    public AbsFunctionTask setFunctionType(String functionType) {
        this.functionType = functionType;
        return this;
    }

    public AbsFunctionTask setSpecialId(String specialId) {
        this.specialId = specialId;
        return this;
    }

    public AbsFunctionTask setExtraInfo1(String extraInfo1) {
        this.extraInfo1 = extraInfo1;
        return this;
    }

    public String getFromOrigin() {
        return fromOrigin;
    }

    public AbsFunctionTask setExtraInfo10(String extraInfo10) {
        this.extraInfo10 = extraInfo10;
        return this;
    }

    public String getExtraInfo1() {
        return extraInfo1;
    }

    public AbsFunctionTask setExtraInfo11(String extraInfo11) {
        this.extraInfo11 = extraInfo11;
        return this;
    }

    public String getExtraInfo2() {
        return extraInfo2;
    }

    public AbsFunctionTask setExtraInfo12(String extraInfo12) {
        this.extraInfo12 = extraInfo12;
        return this;
    }

    public String getExtraInfo3() {
        return extraInfo3;
    }

    public AbsFunctionTask setExtraInfo2(String extraInfo2) {
        this.extraInfo2 = extraInfo2;
        return this;
    }

    public String getExtraInfo4() {
        return extraInfo4;
    }

    public AbsFunctionTask setExtraInfo3(String extraInfo3) {
        this.extraInfo3 = extraInfo3;
        return this;
    }

    public String getExtraInfo5() {
        return extraInfo5;
    }

    public AbsFunctionTask setExtraInfo4(String extraInfo4) {
        this.extraInfo4 = extraInfo4;
        return this;
    }

    public String getExtraInfo6() {
        return extraInfo6;
    }

    public AbsFunctionTask setExtraInfo5(String extraInfo5) {
        this.extraInfo5 = extraInfo5;
        return this;
    }

    public String getExtraInfo7() {
        return extraInfo7;
    }

    public AbsFunctionTask setExtraInfo6(String extraInfo6) {
        this.extraInfo6 = extraInfo6;
        return this;
    }

    public String getExtraInfo8() {
        return extraInfo8;
    }

    public AbsFunctionTask setExtraInfo7(String extraInfo7) {
        this.extraInfo7 = extraInfo7;
        return this;
    }

    public String getExtraInfo9() {
        return extraInfo9;
    }

    public AbsFunctionTask setPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public TaskItem getTaskItem() {
        return taskItem;
    }

    public AbsFunctionTask setExtraInfo8(String extraInfo8) {
        this.extraInfo8 = extraInfo8;
        return this;
    }

    public AbsFunctionTask setExtraInfo9(String extraInfo9) {
        this.extraInfo9 = extraInfo9;
        return this;
    }

    public AbsFunctionTask setSourceAppId(String sourceAppId) {
        this.sourceAppId = sourceAppId;
        return this;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Stored as a custom pair under scid_albumid, so it is emitted with the other custom pairs
     * rather than as a fixed key.
     */
    public AbsFunctionTask setScidAlbumId(String albumId) {
        this.putCustomParam("scid_albumid", albumId);
        return this;
    }

    /**
     * Delegates to setExtraInfo2, reported as ivar2.
     */
    @Deprecated
    public AbsFunctionTask setExtraInfo2Alias(String extraInfo2) {
        return setExtraInfo2(extraInfo2);
    }

    /**
     * Returns void, so it cannot sit inside a setter chain; reported as sdkver.
     */
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getShareType() {
        return shareType;
    }

    public AbsFunctionTask setShareType(String shareType) {
        this.shareType = shareType;
        return this;
    }

    public AbsFunctionTask setKindId(String kindId) {
        this.kindId = kindId;
        return this;
    }

    public AbsFunctionTask setShortName(String shortName) {
        this.shortName = shortName;
        return this;
    }

    public String getStringVar1() {
        return stringVar1;
    }

    public AbsFunctionTask setSource(String source) {
        this.source = source;
        return this;
    }

    public AbsFunctionTask setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public AbsFunctionTask setSubPageType(String subPageType) {
        this.subPageType = subPageType;
        return this;
    }

    public String getStringVar2() {
        return stringVar2;
    }

    public AbsFunctionTask setStatusType(String statusType) {
        this.statusType = statusType;
        return this;
    }

    public String getStringVar3() {
        return stringVar3;
    }

    public AbsFunctionTask setStatus(String status) {
        this.status = status;
        return this;
    }

    /**
     * Appends to keyValueList at once rather than during assembly. Empty input is ignored and any
     * earlier value stays. Each non-empty call adds another pair, so two calls leave two ztc_mark
     * entries.
     */
    public AbsFunctionTask setZtcMark(String ztcMark) {
        if (!TextUtils.isEmpty(ztcMark)) {
            // ztc_mark 在设置时立即加入上报数据
            keyValueList.addString("ztc_mark", ztcMark);
            this.ztcMark = ztcMark;
        }
        return this;
    }


    /**
     * Recreates the map if setCustomParamMap left it null; a repeated name replaces the earlier
     * value instead of adding a second pair.
     */
    public AbsFunctionTask putCustomParam(String name, String value) {
        if (this.customParamMap == null) {
            customParamMap = new HashMap<>();
        }
        this.customParamMap.put(name, value);
        return this;
    }

    /**
     * Empty input is ignored, so an earlier experiment value is kept rather than cleared.
     */
    public AbsFunctionTask setContentExperiment(String experiment) {
        if (!TextUtils.isEmpty(experiment)) {
            this.contentExperiment = experiment;
        }
        return this;
    }

    /**
     * Appends pairs in a fixed order: the TaskItem keys, then the named string fields, then the
     * custom pairs, then special_id, content_exp, radioid, sult, sdkver and pid. Each string field
     * is skipped when null or empty. addString also turns =, &, CR and LF inside values into
     * spaces.
     */
    @Override
    protected void assembleKeyValueList() {
        if (taskItem != null) {
            // The code goes in as an int; a null name or value is dropped by addString rather than
            // written as text.
            keyValueList.addInt("a", taskItem.getCode());
            keyValueList.addString("b", taskItem.getName());
            keyValueList.addString("r", taskItem.getValue());
        }
        if (!TextUtils.isEmpty(functionType)) {
            keyValueList.addString("ft", functionType);
        }

        if (!TextUtils.isEmpty(pageType)) {
            keyValueList.addString("pt", pageType);
        }

        if (!TextUtils.isEmpty(source)) {
            keyValueList.addString("fo", source);
        }

        if (!TextUtils.isEmpty(kindId)) {
            keyValueList.addString("kid", kindId);
        }


        if (!TextUtils.isEmpty(shortName)) {
            keyValueList.addString("sn", shortName);
        }

        if (!TextUtils.isEmpty(statusType)) {
            keyValueList.addString("st", statusType);
        }

        if (!TextUtils.isEmpty(this.sourceAppId)) {
            keyValueList.addString("sar", this.sourceAppId);
        }

        if (!TextUtils.isEmpty(fromSource)) {
            keyValueList.addString("fs", fromSource);
        }

        if (!TextUtils.isEmpty(shareType)) {
            keyValueList.addString("sh", shareType);
        }

        if (!TextUtils.isEmpty(stringVar1)) {
            keyValueList.addString("svar1", stringVar1);
        }

        if (!TextUtils.isEmpty(stringVar2)) {
            keyValueList.addString("svar2", stringVar2);
        }

        if (!TextUtils.isEmpty(stringVar3)) {
            keyValueList.addString("svar3", stringVar3);
        }

        if (!TextUtils.isEmpty(stringVar4)) {
            keyValueList.addString("svar4", stringVar4);
        }

        if (!TextUtils.isEmpty(clientState)) {
            keyValueList.addString("cs", clientState);
        }

        if (!TextUtils.isEmpty(dataSource)) {
            keyValueList.addString("ds", dataSource);
        }

        if (!TextUtils.isEmpty(extraInfo1)) {
            keyValueList.addString("ivar1", extraInfo1);
        }

        if (!TextUtils.isEmpty(extraInfo2)) {
            keyValueList.addString("ivar2", extraInfo2);
        }

        if (!TextUtils.isEmpty(extraInfo3)) {
            keyValueList.addString("ivar3", extraInfo3);
        }

        if (!TextUtils.isEmpty(extraInfo4)) {
            keyValueList.addString("ivar4", extraInfo4);
        }

        if (!TextUtils.isEmpty(extraInfo5)) {
            keyValueList.addString("ivar5", extraInfo5);
        }

        if (!TextUtils.isEmpty(extraInfo6)) {
            keyValueList.addString("ivar6", extraInfo6);
        }

        if (!TextUtils.isEmpty(extraInfo7)) {
            keyValueList.addString("ivar7", extraInfo7);
        }

        if (!TextUtils.isEmpty(extraInfo8)) {
            keyValueList.addString("ivar8", extraInfo8);
        }

        if (!TextUtils.isEmpty(extraInfo9)) {
            keyValueList.addString("ivar9", extraInfo9);
        }

        if (!TextUtils.isEmpty(extraInfo10)) {
            keyValueList.addString("ivar10", extraInfo10);
        }

        if (!TextUtils.isEmpty(extraInfo11)) {
            keyValueList.addString("ivar11", extraInfo11);
        }

        if (!TextUtils.isEmpty(extraInfo12)) {
            keyValueList.addString("ivar12", extraInfo12);
        }

        if (!TextUtils.isEmpty(eventCategory)) {
            keyValueList.addString("ec", eventCategory);
        }

        // Reached with "-1" unless the caller changed the code.
        if (!TextUtils.isEmpty(errorHandleCode)) {
            keyValueList.addString("ehc", errorHandleCode);
        }

        // Second writer of fo after source; when both are set, KeyValueList.getValue returns the
        // source value and getDuplicateValue returns this one.
        if (!TextUtils.isEmpty(fromOrigin)) {
            keyValueList.addString("fo", fromOrigin);
        }

        if (!TextUtils.isEmpty(styleType)) {
            keyValueList.addString("sty", styleType);
        }

        if (!TextUtils.isEmpty(subPageType)) {
            keyValueList.addString("spt", subPageType);
        }

        if (!TextUtils.isEmpty(viewType)) {
            keyValueList.addString("vt", viewType);
        }

        if (!TextUtils.isEmpty(status)) {
            keyValueList.addString("status", status);
        }

        if (!TextUtils.isEmpty(keyword)) {
            keyValueList.addString("kw", keyword);
        }

        // putCustomParam()
        if (customParamMap != null && !customParamMap.isEmpty()) {
            // HashMap iteration order is unspecified, so custom pairs can come out in any order. A
            // null value becomes an empty string instead of being skipped. A key equal to a fixed
            // key adds a second pair rather than replacing the first.
            for (String key : customParamMap.keySet()) {
                Object value = customParamMap.get(key);
                String valueStr = value == null ? "" : value.toString();
                keyValueList.addString(key, valueStr);
            }
        }

        // globalId
        if (!TextUtils.isEmpty(specialId)) {
            keyValueList.addString("special_id", specialId);
        }

        // content_exp
        if (!TextUtils.isEmpty(contentExperiment)) {
            keyValueList.addString("content_exp", contentExperiment);
        }

        if (radioId > 0) {
            keyValueList.addInt("radioid", radioId);
        }

        if (!TextUtils.isEmpty(resultType)) {
            keyValueList.addString("sult", resultType);
        }

        if (!TextUtils.isEmpty(sdkVersion)) {
            keyValueList.addString("sdkver", sdkVersion);
        }

        if (!TextUtils.isEmpty(productId)) {
            keyValueList.addString("pid", productId);
        }
    }

    /**
     * Returns void like setSdkVersion, so it ends a setter chain; reported as pid.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }
    public AbsFunctionTask setStyleType(String styleType) {
        this.styleType = styleType;
        return this;
    }
    public AbsFunctionTask setResultType(String resultType) {
        this.resultType = resultType;
        return this;
    }

    @Override
    public String toString() {
        // Debug text only. Its labels differ from the report keys: clientState shows as svar5,
        // dataSource as svar6 and specialId as globalId. errorHandleCode, sdkVersion and productId
        // are not shown.
        return "AbsFunctionTask{" +
                "mItem=" + taskItem +
                ", ft='" + functionType + '\'' +
                ", source='" + source + '\'' +
                ", sn='" + shortName + '\'' +
                ", sar='" + sourceAppId + '\'' +
                ", fs='" + fromSource + '\'' +
                ", sh='" + shareType + '\'' +
                ", st='" + statusType + '\'' +
                ", svar1='" + stringVar1 + '\'' +
                ", svar2='" + stringVar2 + '\'' +
                ", svar3='" + stringVar3 + '\'' +
                ", svar4='" + stringVar4 + '\'' +
                ", svar5='" + clientState + '\'' +
                ", svar6='" + dataSource + '\'' +
                ", ivar1='" + extraInfo1 + '\'' +
                ", ivar2='" + extraInfo2 + '\'' +
                ", ivar3='" + extraInfo3 + '\'' +
                ", ivar4='" + extraInfo4 + '\'' +
                ", ivar5='" + extraInfo5 + '\'' +
                ", ivar6='" + extraInfo6 + '\'' +
                ", ivar7='" + extraInfo7 + '\'' +
                ", ivar8='" + extraInfo8 + '\'' +
                ", ivar9='" + extraInfo9 + '\'' +
                ", ivar10='" + extraInfo10 + '\'' +
                ", ivar11='" + extraInfo11 + '\'' +
                ", ivar12='" + extraInfo12 + '\'' +
                ", ec='" + eventCategory + '\'' +
                ", fo='" + fromOrigin + '\'' +
                ", sty='" + styleType + '\'' +
                ", spt='" + subPageType + '\'' +
                ", kid='" + kindId + '\'' +
                ", vt='" + viewType + '\'' +
                ", kw='" + keyword + '\'' +
                ", pt='" + pageType + '\'' +
                ", status='" + status + '\'' +
                ", customParamMap=" + customParamMap +
                ", globalId='" + specialId + '\'' +
                ", ztcmark='" + ztcMark + '\'' +
                ", content_exp='" + contentExperiment + '\'' +
                ", radioid='" + radioId + '\'' +
                ", sult='" + resultType + '\'' +
                '}';
    }
}
