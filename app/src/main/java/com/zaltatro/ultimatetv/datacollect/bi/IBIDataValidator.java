package com.zaltatro.ultimatetv.datacollect.bi;

import java.util.ArrayList;
import java.util.List;

import kotlin.Metadata;

import com.zaltatro.ultimatetv.datacollect.bi.b.BiEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
        bv = {},
        d1 = {"\0H\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\b\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\u0010\t\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010 \n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\bf\u0018\0 \u001e2\u00020\u0001:\u0001\u001eJ\b\u0010\u0003\u001a\u00020\u0002H&J\u0010\u0010\u0006\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H&J\u0010\u0010\u0007\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H&J\u0010\u0010\b\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H&J\u0010\u0010\t\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H&J\u0010\u0010\n\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H&J\u0010\u0010\u000b\u001a\u00020\u00022\u0006\u0010\u0005\u001a\u00020\u0004H&JD\u0010\u0016\u001a\u00020\u00022\u0006\u0010\f\u001a\u00020\u00042\u0006\u0010\u000e\u001a\u00020\r2\u001a\u0010\u0012\u001a\u0016\u0012\u0004\u0012\u00020\u0010\u0018\u00010\u000fj\n\u0012\u0004\u0012\u00020\u0010\u0018\u0001`\u00112\u0006\u0010\u0014\u001a\u00020\u00132\u0006\u0010\u0015\u001a\u00020\u0010H&J,\u0010\u001d\u001a\u00020\u00022\u0006\u0010\f\u001a\u00020\u00042\u000e\u0010\u0019\u001a\n\u0012\u0004\u0012\u00020\u0018\u0018\u00010\u00172\n\u0010\u001c\u001a\u00060\u001aj\u0002`\u001bH&\u00a8\u0006\u001f"},
        d2 = {"Lcom/zaltatro/ultimatetv/datacollect/bi/IBIDataValidator;", "", "Lkotlin/t2;", "onMemoryEventAdd", "", "count", "onDataBaseEventAdd", "onDataBaseSuccessEventAdd", "onNetworkEventAdd", "onNetworkSuccessEventAdd", "onNetworkResendEventAdd", "onNetworkResendSuccessEventAdd", "biType", "", "isResend", "Ljava/util/ArrayList;", "", "Lkotlin/collections/ArrayList;", "ids", "", "failReason", "firstSentTime", "sendBINetworkFailedEvent", "", "Lcom/zaltatro/ultimatetv/datacollect/bi/vo/Event;", "eventList", "Ljava/lang/Exception;", "Lkotlin/Exception;", "e", "sendDataBaseBIFailedEvent", "Companion", "kgultimate-v1.4.6.5988-320cf26-20250630103950-15_release"},
        k = 1,
        mv = {1, 4, 0}
)
public interface IBIDataValidator {

    int BI_TYPE_APK = 1;

    int BI_TYPE_SDK = 0;

    ValidatorCompanion Companion = ValidatorCompanion.INSTANCE;

    void onDataBaseEventAdd(int count);

    void onDataBaseSuccessEventAdd(int count);

    void onMemoryEventAdd();

    void onNetworkEventAdd(int count);

    void onNetworkResendEventAdd(int count);

    void onNetworkResendSuccessEventAdd(int count);

    void onNetworkSuccessEventAdd(int count);

    void sendBINetworkFailedEvent(int biType, boolean isResend, @Nullable ArrayList<Long> ids, @NotNull String failReason, long firstSentTime);

    void sendDataBaseBIFailedEvent(int biType, @Nullable List<? extends BiEvent> eventList, @NotNull Exception e);

    final class ValidatorCompanion {

        public static final int TYPE_APK = 1;

        public static final int TYPE_SDK = 0;

        static final ValidatorCompanion INSTANCE = new ValidatorCompanion();

        private ValidatorCompanion() {}
    }
}
