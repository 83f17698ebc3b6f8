/*
 * Shows the server's skins in a grid and puts a tapped one into force. refresh fetches the list
 * with SkinListProtocol on a new thread, then posts the outcome to the main thread, where it
 * replaces skins and tells the callback whether content is ready or a refresh is needed. loading
 * stops a second fetch from starting in the meantime, and loaded makes onShown skip fetching. A
 * tap uses the file already in the skin folder or downloads it there; apply then sets it as the
 * skin, may change the theme colour, marks it and asks the callback to switch to the local tab.
 */
package com.zaltatro.android.skin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.common.skin.SkinManager;
import com.zaltatro.common.skin.SkinUtil;
import com.zaltatro.common.util.FileDownloader;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.FileNameUtil;
import com.zaltatro.playerHD.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The skins the server offers. The list loads the first time the tab is shown (refresh asks
 * again); tapping a skin downloads its picture into the skin folder, puts it in force and tells
 * the activity, whose local tab then holds it.
 */
public class SkinOnlineFragment extends DelegateFragment {

    interface Callback {
        void onContentReady();

        void onLoading();

        void onRefreshRequired();

        void onSwitchToLocal();
    }

    /**
     * Handler on the main thread. Worker and download results are posted through it, so the fields
     * and views are changed on the main thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final List<SkinListProtocol.OnlineSkin> skins = new ArrayList<SkinListProtocol.OnlineSkin>();
    private Callback callback;
    private GridView grid;
    private OnlineAdapter adapter;
    /**
     * True from the start of refresh until its result is handled on the main thread.
     */
    private boolean loading;
    private boolean loaded;
    /**
     * url of the skin last applied from this tab. null after clearSelection, which leaves every
     * row unmarked.
     */
    private String selectedUrl;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.skin_online_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        grid = (GridView) view.findViewById(R.id.skin_online_grid);
        adapter = new OnlineAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The grid's position indexes skins, the list the adapter reads.
                download(skins.get(position));
            }
        });
    }

    /** The tab came to the front: the list loads the first time. */
    public void onShown() {
        // After one successful load, showing the tab again reuses the list already held.
        if (loaded) {
            if (callback != null) {
                callback.onContentReady();
            }
        } else {
            refresh();
        }
    }

    /** Asks the server for its skins again. */
    public void refresh() {
        if (loading) {
            return;
        }
        loading = true;
        if (callback != null) {
            callback.onLoading();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<SkinListProtocol.OnlineSkin> result = new SkinListProtocol().request();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before the null check, so refresh can run again after a failed
                        // load.
                        loading = false;
                        // On null, the previous list stays, and loaded keeps its earlier value.
                        if (result == null) {
                            if (callback != null) {
                                callback.onRefreshRequired();
                            }
                            return;
                        }
                        // An empty list also counts as loaded.
                        loaded = true;
                        skins.clear();
                        skins.addAll(result);
                        // The adapter is null until onViewCreated has run.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (callback != null) {
                            callback.onContentReady();
                        }
                    }
                });
            }
        }, "SkinList").start();
    }

    /** A local skin came into force: no online skin is marked any more. */
    public void clearSelection() {
        selectedUrl = null;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    static String localPath(SkinListProtocol.OnlineSkin skin) {
        // The file name depends only on the url, so each later tap on the same skin finds the same
        // file.
        return SkinUtil.SKIN_DIR + FileNameUtil.toFileName(skin.url);
    }

    private void download(final SkinListProtocol.OnlineSkin skin) {
        final File target = new File(localPath(skin));
        // A skin downloaded before is applied straight from the file, without a download.
        if (target.isFile()) {
            apply(skin, target.getAbsolutePath());
            return;
        }
        showToast(R.string.skin_downloading);
        FileDownloader.getInstance().startDownload(FileDownloader.buildKey(0, skin.url), skin.url, target,
                new FileDownloader.DownloadListener() {
                    @Override
                    public void onStart(String key) {
                    }

                    @Override
                    public void onProgress(String key, int progress) {
                    }

                    // The failure toast is posted to the main thread through uiHandler.
                    @Override
                    public void onError(String key, int errorCode) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(R.string.skin_download_failed);
                            }
                        });
                    }

                    @Override
                    public void onComplete(String key, final String path) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Applies the path the downloader reports, which may differ from
                                // target.
                                apply(skin, path);
                            }
                        });
                    }
                });
    }

    private void apply(SkinListProtocol.OnlineSkin skin, String path) {
        // A download can finish after the fragment has left its activity; nothing is applied then.
        if (getActivity() == null) {
            return;
        }
        SkinUtil.useExampleSkin(getApplicationContext(), path);
        sendSkinChangedBroadcast(1);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // A negative index leaves the theme colour unchanged and skips the second broadcast.
        int index = BitmapUtils.getColorIndex(bitmap);
        if (index >= 0) {
            SkinManager.setColorIndex(index);
            sendSkinChangedBroadcast(2);
        }
        if (bitmap != null) {
            // The bitmap was decoded only to choose the colour, so it is recycled at once.
            bitmap.recycle();
        }
        selectedUrl = skin.url;
        adapter.notifyDataSetChanged();
        if (callback != null) {
            callback.onSwitchToLocal();
        }
    }

    private class OnlineAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return skins.size();
        }

        @Override
        public Object getItem(int position) {
            return skins.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.skin_online_item, parent, false);
            }
            SkinListProtocol.OnlineSkin skin = skins.get(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.skin_item_image);
            // Glide loads the thumbnail from its address into the view.
            Glide.with(image).load(skin.thumbUrl).into(image);
            ((TextView) convertView.findViewById(R.id.skin_item_name)).setText(skin.name);
            // skin.url is never null, since optString never returns null. selectedUrl being null
            // therefore just leaves every row unmarked.
            convertView.findViewById(R.id.skin_item_check).setVisibility(
                    skin.url.equals(selectedUrl) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
