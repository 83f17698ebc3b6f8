package com.zaltatro.android.netmusic.radio;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.zaltatro.android.common.entity.Channel;
import com.zaltatro.common.statistics.StatisticsReporter;
import com.zaltatro.common.statistics.entity.StatisticsData;
import com.zaltatro.framework.netmusic.radio.entity.ChannelSongGroup;
import com.zaltatro.framework.statistics.realtime.KGStatisticsRealtimeSend;

import java.util.ArrayList;

/**
 * Fetches the radio page's channel data off the main thread and hands it to the page
 * (ChannelView), which stores it and shows it.
 */
public class ChannelPresenter {

    /** Default recommendations: this many channels with songs. */
    private static final int DEFAULT_REC_COUNT = 8;

    /** The radio page. */
    public interface ChannelView {
        /** The server's channel list; isNeedUpdate: store it and drop channels no longer there. */
        void updateChannels(ArrayList<Channel> channels, boolean isNeedUpdate);

        /** First songs of channels, to be stored. */
        void saveChannelSongs(ArrayList<ChannelSongGroup> songGroup);

        /** The server's recommended channels, to be stored. */
        void saveRecChannels(ArrayList<Channel> recChannels);

        /** Recommended channels with their songs, to be shown. */
        void mergeRecChannels(ArrayList<Channel> recChannels);
    }

    private static HandlerThread thread;

    private final Context context;
    private final String sourcePath;
    private final RadioChannelLoader loader;
    private final Handler handler;
    private ChannelView view;

    public ChannelPresenter(Context context, String sourcePath) {
        this.context = context;
        this.sourcePath = sourcePath;
        this.loader = new RadioChannelLoader(context, false, sourcePath);
        this.handler = new Handler(looper());
    }

    private static synchronized android.os.Looper looper() {
        if (thread == null) {
            thread = new HandlerThread("radio_channels", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
        }
        return thread.getLooper();
    }

    public void setView(ChannelView view) {
        this.view = view;
    }

    /** Asks the server for its channels and recommendations; the page stores both. */
    public void loadRecChannels() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<Channel> channels = loader.requestChannels();
                ChannelView v = view;
                if (v == null || channels.isEmpty()) {
                    return;
                }
                v.updateChannels(channels, true);
                ArrayList<Channel> rec = new ArrayList<Channel>();
                for (Channel channel : channels) {
                    if (channel.getClassId() == RadioChannelLoader.REC_CLASS_ID) {
                        rec.add(channel);
                    }
                }
                v.saveRecChannels(rec);
            }
        });
    }

    /** Recommendations before the server's are known: the first stored channels that have songs. */
    public void loadDefaultRecChannels() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<Channel> rec = new ArrayList<Channel>();
                for (Channel channel : loader.loadChannels()) {
                    if (!channel.getSongList().isEmpty() && rec.size() < DEFAULT_REC_COUNT) {
                        rec.add(channel);
                    }
                }
                ChannelView v = view;
                if (v != null) {
                    v.mergeRecChannels(rec);
                }
            }
        });
    }

    /** Recommended channels to show: those without songs get theirs first. */
    public void addRecChannels(final ArrayList<Channel> recChannels) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Channel channel : recChannels) {
                    if (channel.getSongList().isEmpty()) {
                        channel.getSongList().addAll(loader.requestSongs(String.valueOf(channel.getFmId())));
                    }
                }
                ChannelView v = view;
                if (v != null) {
                    v.mergeRecChannels(recChannels);
                }
            }
        });
    }

    /** The first songs of the channels, for the page to store. */
    public void refreshChannels(final ArrayList<Channel> channels) {
        if (channels == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<ChannelSongGroup> groups = new ArrayList<ChannelSongGroup>();
                for (Channel channel : channels) {
                    if (channel.getSongList().isEmpty()) {
                        continue;
                    }
                    ChannelSongGroup group = new ChannelSongGroup();
                    group.setFmId(channel.getFmId());
                    group.setFmType(channel.getFmType());
                    group.setOffset(channel.getOffset());
                    group.setSongs(new ArrayList<com.zaltatro.android.common.entity.KGSong>(channel.getSongList()));
                    groups.add(group);
                }
                ChannelView v = view;
                if (v != null) {
                    v.saveChannelSongs(groups);
                }
            }
        });
    }

    /** Reports the recommended channels the page received (count in the realtime statistics). */
    public void uploadRecChannels(ArrayList<Channel> recChannels) {
        StatisticsData data = new StatisticsData();
        data.setSource(0);
        data.setEventId(23);
        data.setState(1);
        data.setCondition(2);
        data.setCount(recChannels == null ? 0 : recChannels.size());
        StatisticsReporter.report(new KGStatisticsRealtimeSend(context, data));
    }
}
