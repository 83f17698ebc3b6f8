/*
 * Stores the karaoke to-sing queue and the sung history through the app database's DAOs. Queue
 * rows hold only an accId and an orderTime that sets their place. Each accompaniment's details
 * live in a separate info row, which saveInfo writes before a row is queued and toAccompaniments
 * looks up when reading. Queue changes are synchronized on the manager and set orderTime so a row
 * lands after the newest, before the oldest, or in a renumbered run. Sung rows carry their own
 * copy of the details.
 */
package com.zaltatro.ultimatetv;

import com.zaltatro.ultimatetv.data.AccAppDatabase;
import com.zaltatro.ultimatetv.data.dao.AccSungDao;
import com.zaltatro.ultimatetv.data.dao.AccToSingDao;
import com.zaltatro.ultimatetv.data.dao.AccompanimentInfoDao;
import com.zaltatro.ultimatetv.data.entity.AccSung;
import com.zaltatro.ultimatetv.data.entity.AccToSing;
import com.zaltatro.ultimatetv.data.entity.AccompanimentInfo;
import com.zaltatro.ultimatetv.entity.Accompaniment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * The karaoke to-sing queue (AccToSing rows, in orderTime order, each joined to its
 * accompanimentinfo row) and the sung list (AccSung rows, newest first).
 */
public class AccToSingQueueManager {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built manager.
     */
    private static volatile AccToSingQueueManager sInstance;

    public static AccToSingQueueManager getInstance() {
        if (sInstance == null) {
            synchronized (AccToSingQueueManager.class) {
                if (sInstance == null) {
                    sInstance = new AccToSingQueueManager();
                }
            }
        }
        return sInstance;
    }

    private AccToSingDao toSingDao() {
        return AccAppDatabase.getInstance().getAccToSingDao();
    }

    private AccSungDao sungDao() {
        return AccAppDatabase.getInstance().getAccSungDao();
    }

    private AccompanimentInfoDao infoDao() {
        return AccAppDatabase.getInstance().getAccompanimentDao();
    }

    // ---- to-sing queue ----

    /** Queues the accompaniment at the end; without repeatToAdd one already queued is refused. */
    public synchronized boolean addAcc(Accompaniment acc, boolean repeatToAdd) {
        if (acc == null || acc.getAccId() == null) {
            return false;
        }
        // Without repeatToAdd an accId already in the queue is refused; with it the same song can
        // be queued several times.
        if (!repeatToAdd && toSingDao().getFirstByAccId(acc.getAccId()) != null) {
            return false;
        }
        saveInfo(acc);
        AccToSing row = new AccToSing();
        row.accId = acc.getAccId();
        AccToSing newest = toSingDao().getNewest();
        // The new time is at least one past the newest row's: two adds in the same millisecond
        // 1000 get 1000 and 1001, and a clock set back still sorts after the newest.
        row.orderTime = Math.max(System.currentTimeMillis(), newest != null ? newest.orderTime + 1 : 0);
        return toSingDao().insertOne(row) != -1;
    }

    /** Moves the accompaniment to the front of the queue (queueing it when absent); 0 when done. */
    public synchronized int topAcc(Accompaniment acc) {
        if (acc == null || acc.getAccId() == null) {
            return 1;
        }
        saveInfo(acc);
        // The first queued copy is removed, so topping a queued song moves it rather than
        // duplicating it; an absent song is simply added at the front.
        toSingDao().deleteOldestByAccId(acc.getAccId());
        AccToSing row = new AccToSing();
        row.accId = acc.getAccId();
        AccToSing oldest = toSingDao().getOldest();
        // One less than the oldest time puts the row first, so oldest 500 gives 499; an empty
        // queue uses the clock. Returns 0 on success and 1 on bad input or a failed insert.
        row.orderTime = oldest != null ? oldest.orderTime - 1 : System.currentTimeMillis();
        return toSingDao().insertOne(row) != -1 ? 0 : 1;
    }

    /** Moves the entry at index to the front. */
    public synchronized void topByIndex(int index) {
        moveTo(index, 0);
    }

    /** Moves the entry at index right after the first one (the one playing). */
    public synchronized void topAfterPlaying(Accompaniment first, int index) {
        // Index 1 is the slot after the entry at the front.
        moveTo(index, 1);
    }

    private void moveTo(int from, int to) {
        List<AccToSing> rows = toSingDao().getAllAscList();
        // An out-of-range index, a target past the end, or no move leaves the queue untouched; a
        // queue of one entry cannot move anything to index 1.
        if (from < 0 || from >= rows.size() || to >= rows.size() || from == to) {
            return;
        }
        // The rows are reordered in memory, then renumbered from the old first time. Times 100,
        // 105, 110 with moveTo(2, 0) become third, first, second at 100, 101, 102.
        long base = rows.get(0).orderTime;
        rows.add(to, rows.remove(from));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).orderTime = base + i;
        }
        // Every row is written back, because every orderTime may have changed.
        toSingDao().insert(rows.toArray(new AccToSing[0]));
    }

    public void remove(int id) {
        toSingDao().deleteById(id);
    }

    public void deleteToSing(int id) {
        toSingDao().deleteById(id);
    }

    /** Removes the first queued entry of that accompaniment. */
    public void removeToSingAcc(String accId) {
        toSingDao().deleteOldestByAccId(accId);
    }

    public void clearToSingQueue() {
        toSingDao().deleteAll();
    }

    /** The queue rows in order. */
    public Observable<List<AccToSing>> loadToSingList() {
        return toSingDao().getAllAsc().toObservable();
    }

    public Observable<List<Accompaniment>> getToSingList() {
        // fromCallable runs the query when subscribed, on the subscribing thread, not during this
        // call.
        return Observable.fromCallable(() -> toAccompaniments(toSingDao().getAllAscList()));
    }

    public Observable<List<Accompaniment>> getToSingListByCount(int count) {
        return Observable.fromCallable(() -> toAccompaniments(toSingDao().getOldestLimited(count)));
    }

    public Accompaniment getFirstToSing() {
        // Runs the query on the caller's thread; returns null when the queue is empty or its first
        // row has no info row.
        List<Accompaniment> first = toAccompaniments(toSingDao().getOldestLimited(1));
        return first.isEmpty() ? null : first.get(0);
    }

    public int getToSingTotal() {
        return toSingDao().getCount();
    }

    public boolean isToSingEmpty() {
        return toSingDao().getCount() == 0;
    }

    /**
     * Rows whose info row is missing are skipped, so the list can be shorter than getToSingTotal.
     */
    private List<Accompaniment> toAccompaniments(List<AccToSing> rows) {
        List<Accompaniment> list = new ArrayList<>();
        for (AccToSing row : rows) {
            AccompanimentInfo info = infoDao().getByAccId(row.accId);
            if (info != null) {
                list.add(info.toAccompaniment());
            }
        }
        return list;
    }

    // the joined queries need the accompaniment's info row; a stored row (with its local files) is kept
    private void saveInfo(Accompaniment acc) {
        if (infoDao().getByAccId(acc.getAccId()) != null) {
            return;
        }
        // Field names differ between Accompaniment and the stored rows (albumImg to albumURL,
        // hasOrigin to hasOriginal, isHQ to hQ). addSungAcc and fromSung use the same mapping, so
        // a new field needs all three places.
        AccompanimentInfo info = new AccompanimentInfo();
        info.accId = acc.accId;
        info.songName = acc.songName;
        info.singerId = acc.singerId;
        info.singerName = acc.singerName;
        info.albumURL = acc.albumImg;
        info.albumURLLarge = acc.albumImgLarge;
        info.duration = acc.duration;
        info.playableCode = acc.playableCode;
        info.adjust = acc.adjust;
        info.bitRate = acc.bitRate;
        info.freeToken = acc.freeToken;
        info.freeTokenExpire = acc.freeTokenExpire;
        info.formSource = acc.formSource;
        info.fromSourceId = acc.fromSourceId;
        info.hasPitch = acc.hasPitch;
        info.hasOriginal = acc.hasOrigin;
        info.hasMv = acc.hasMv;
        info.hQ = acc.isHQ;
        info.deviceMediaAssets = acc.isDeviceMediaAssets;
        info.updateTime = System.currentTimeMillis();
        infoDao().insertInfo(info);
    }

    // ---- sung list ----

    public void addSungAcc(Accompaniment acc) {
        AccSung sung = new AccSung();
        // Each sung row copies the details itself, so the history does not depend on the info
        // table.
        sung.sungTime = System.currentTimeMillis();
        sung.accId = acc.accId;
        sung.songName = acc.songName;
        sung.singerId = acc.singerId;
        sung.singerName = acc.singerName;
        sung.albumURL = acc.albumImg;
        sung.albumURLLarge = acc.albumImgLarge;
        sung.duration = acc.duration;
        sung.playableCode = acc.playableCode;
        sung.adjust = acc.adjust;
        sung.bitRate = acc.bitRate;
        sung.freeToken = acc.freeToken;
        sung.freeTokenExpire = acc.freeTokenExpire;
        sung.formSource = acc.formSource;
        sung.fromSourceId = acc.fromSourceId;
        sung.hasPitch = acc.hasPitch;
        sung.hasOriginal = acc.hasOrigin;
        sung.hasMv = acc.hasMv;
        sung.hQ = acc.isHQ;
        sung.deviceMediaAssets = acc.isDeviceMediaAssets;
        sungDao().insertOne(sung);
    }

    public void removeSungAcc(String accId) {
        sungDao().deleteById(accId);
    }

    public void clearSungQueue() {
        sungDao().deleteAll();
    }

    public Observable<List<Accompaniment>> getSungList() {
        // Each list the DAO emits is converted through fromSung.
        return sungDao().getAllDesc().map(this::fromSung).toObservable();
    }

    public Observable<List<Accompaniment>> getSungListByCount(int count) {
        return sungDao().getLatest(count).map(this::fromSung).toObservable();
    }

    public int getSungTotal() {
        return sungDao().getCount();
    }

    private List<Accompaniment> fromSung(List<AccSung> rows) {
        List<Accompaniment> list = new ArrayList<>();
        for (AccSung s : rows) {
            // Builds a fresh Accompaniment per row, the reverse of the mapping in addSungAcc.
            Accompaniment acc = new Accompaniment();
            acc.accId = s.accId;
            acc.songName = s.songName;
            acc.singerId = s.singerId;
            acc.singerName = s.singerName;
            acc.albumImg = s.albumURL;
            acc.albumImgLarge = s.albumURLLarge;
            acc.duration = s.duration;
            acc.playableCode = s.playableCode;
            acc.adjust = s.adjust;
            acc.bitRate = s.bitRate;
            acc.freeToken = s.freeToken;
            acc.freeTokenExpire = s.freeTokenExpire;
            acc.formSource = s.formSource;
            acc.fromSourceId = s.fromSourceId;
            acc.hasPitch = s.hasPitch;
            acc.hasOrigin = s.hasOriginal;
            acc.hasMv = s.hasMv;
            acc.isHQ = s.hQ;
            acc.isDeviceMediaAssets = s.deviceMediaAssets;
            list.add(acc);
        }
        return list;
    }
}
