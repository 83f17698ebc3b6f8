/*
 * Stores BI events locally and sends them to the collector in batches. handlerBIEvent turns a
 * task's key/value list into a UTF-8 query string and inserts it on the thread pool, tagged with
 * the app version code. upload reads back the rows of that same version code, joins the "bi" ones
 * into one text body and posts it. startUploadLoop creates the scheduler that drives upload, and
 * sendAtOnce asks the scheduler for an immediate flush or, before the loop exists, runs upload on
 * the pool. Rows leave the database only after a successful answer.
 */
package com.zaltatro.ultimatetv.datacollect.bi;

import android.content.Context;

import com.zaltatro.ultimatetv.UltimateTv;
import com.zaltatro.ultimatetv.api.RetrofitHolder;
import com.zaltatro.ultimatetv.api.model.Response;
import com.zaltatro.ultimatetv.datacollect.CollectDatabase;
import com.zaltatro.ultimatetv.datacollect.bi.b.BiEvent;
import com.zaltatro.ultimatetv.datacollect.bi.remote.RemoteStore;
import com.zaltatro.ultimatetv.datacollect.bi.remote.RemoteUploadScheduler;
import com.zaltatro.ultimatetv.datacollect.bi.task.AbstractTraceTask;
import com.zaltatro.ultimatetv.datacollect.entity.CollectData;
import com.zaltatro.ultimatetv.framework.thread.KGThreadPool;
import com.zaltatro.ultimatetv.util.KGLog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The BI component (ComponentRegistry finds it as BIManager + "Impl"). Each traced task's
 * parameters are kept as one query-string record (type "bi") in the collect database; the upload
 * loop sends the records of this app version to the collector once a minute (sendAtOnce: now), one
 * record a line, and deletes them once the collector took them.
 */
public class BIManagerImpl implements BIManager, RemoteStore {
    private static final String TAG = "BIManagerImpl";
    private static final String TYPE_BI = "bi";

    /**
     * Retrofit interface; its path is resolved against the base URL of the Retrofit instance from
     * RetrofitHolder.
     */
    interface CollectorService {
        @POST("v3/post")
        retrofit2.Call<Response<Object>> post(@Body RequestBody body);
    }

    /**
     * Null until startUploadLoop runs; written under the lock but read without it in sendAtOnce.
     */
    private RemoteUploadScheduler uploadScheduler;

    /** Polls the upload once a minute on the scheduler's worker thread. */
    @Override
    public synchronized void startUploadLoop() {
        // A second call returns early, so only one scheduler and one poll chain exist.
        if (uploadScheduler != null) {
            return;
        }
        uploadScheduler = new RemoteUploadScheduler(this);
        // The first poll comes one interval after the start, not at once.
        uploadScheduler.sendEmptyInstructionDelayed(RemoteUploadScheduler.TYPE_POLL, RemoteUploadScheduler.UPLOAD_INTERVAL_MS);
    }

    @Override
    public void handlerBIEvent(@NotNull AbstractTraceTask task) {
        KGThreadPool.getInstance().execute(() -> {
            try {
                // The query string is built on the pool thread, so it reflects the task as it is
                // when the queued work runs.
                byte[] data = task.getKeyValueList().toQueryString().getBytes(StandardCharsets.UTF_8);
                long now = System.currentTimeMillis();
                // The version code is stored as a string, the same form upload filters by, so rows
                // from another app version are never sent by upload.
                CollectDatabase.getInstance().dao().insertRecord(new CollectData(0, TYPE_BI, data, TYPE_BI, now, 0, 0,
                        String.valueOf(UltimateTv.getAppVerCode()), null));
            } catch (Exception e) {
                // A failed insert is only logged, and the event is not kept anywhere else.
                KGLog.e(TAG, "handlerBIEvent failed: " + e);
            }
        });
    }

    @NotNull
    @Override
    public IBIDataValidator createBIDataValidator(@NotNull Context context, int sdkType) {
        // Each call returns a new validator, so counts are not shared between callers.
        return new CountingValidator();
    }

    @Override
    public void sendAtOnce() {
        // Read once into a local so the null check and the use see the same scheduler.
        RemoteUploadScheduler scheduler = uploadScheduler;
        if (scheduler != null) {
            scheduler.sendEmptyInstruction(RemoteUploadScheduler.TYPE_FLUSH);
        } else {
            KGThreadPool.getInstance().execute(this::upload);
        }
    }

    /** Sends the stored BI records of this version; they are deleted once the collector answers success. */
    @Override
    public synchronized void upload() {
        try {
            List<CollectData> records = CollectDatabase.getInstance().dao()
                    .getRecordsByVersion(String.valueOf(UltimateTv.getAppVerCode()));
            StringBuilder body = new StringBuilder();
            List<Long> ids = new ArrayList<>();
            for (CollectData record : records) {
                // Rows of other types, or with no data, are neither sent nor deleted here.
                if (TYPE_BI.equals(record.getType()) && record.getData() != null) {
                    // Each row ends with a newline; three rows a, b and c give the body a, b and c
                    // each on its own line, with a trailing newline.
                    body.append(new String(record.getData(), StandardCharsets.UTF_8)).append('\n');
                    ids.add(record.getId());
                }
            }
            // No request is made when there is nothing to send.
            if (ids.isEmpty()) {
                return;
            }
            // execute blocks the calling thread until the collector answers or the call fails.
            retrofit2.Response<Response<Object>> answer = RetrofitHolder.getRetrofit().create(CollectorService.class)
                    .post(RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), body.toString())).execute();
            // Deletion needs a success status, a body and the body's own success flag; otherwise
            // the rows stay and go out again on the next call.
            if (answer.isSuccessful() && answer.body() != null && answer.body().isSuccess()) {
                CollectDatabase.getInstance().dao().deleteByIds(ids);
            } else {
                KGLog.w(TAG, "upload refused: " + answer.code());
            }
        } catch (Exception e) {
            KGLog.e(TAG, "upload failed: " + e);
        }
    }

    /** Counts the events of each stage of one BI kind and logs the failures. */
    static class CountingValidator implements IBIDataValidator {
        /**
         * Atomic counters, so concurrent callbacks do not lose increments; memory grows by one per
         * call, the others by the given count.
         */
        final AtomicInteger memory = new AtomicInteger();
        final AtomicInteger dataBase = new AtomicInteger();
        final AtomicInteger dataBaseSuccess = new AtomicInteger();
        final AtomicInteger network = new AtomicInteger();
        final AtomicInteger networkSuccess = new AtomicInteger();
        final AtomicInteger networkResend = new AtomicInteger();
        final AtomicInteger networkResendSuccess = new AtomicInteger();

        @Override
        public void onDataBaseEventAdd(int count) {
            dataBase.addAndGet(count);
        }

        @Override
        public void onDataBaseSuccessEventAdd(int count) {
            dataBaseSuccess.addAndGet(count);
        }

        @Override
        public void onMemoryEventAdd() {
            memory.incrementAndGet();
        }

        @Override
        public void onNetworkEventAdd(int count) {
            network.addAndGet(count);
        }

        @Override
        public void onNetworkResendEventAdd(int count) {
            networkResend.addAndGet(count);
        }

        @Override
        public void onNetworkResendSuccessEventAdd(int count) {
            networkResendSuccess.addAndGet(count);
        }

        @Override
        public void onNetworkSuccessEventAdd(int count) {
            networkSuccess.addAndGet(count);
        }

        @Override
        public void sendBINetworkFailedEvent(int biType, boolean isResend, @Nullable ArrayList<Long> ids,
                                             @NotNull String failReason, long firstSentTime) {
            // Failures are only logged; the counters are left as they are.
            KGLog.w(TAG, "BI " + biType + (isResend ? " resend" : " send") + " failed: " + failReason
                    + ", records " + ids + ", first sent " + firstSentTime);
        }

        @Override
        public void sendDataBaseBIFailedEvent(int biType, @Nullable List<? extends BiEvent> eventList, @NotNull Exception e) {
            // A null event list is logged as 0 events.
            KGLog.w(TAG, "BI " + biType + " store failed for " + (eventList == null ? 0 : eventList.size())
                    + " events: " + e);
        }
    }
}
