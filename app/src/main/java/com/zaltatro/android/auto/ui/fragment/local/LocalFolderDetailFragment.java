/*
 * Shows the local songs of one category, chosen by the arguments bundle, with a title, a cover
 * image and a play-all button. onViewCreated reads the category's type, value, title and image,
 * builds the list with its own LocalSongAdapter and then calls loadLocalSongs. That method reads
 * every local music row from the database on an io thread and keeps only those whose folder path
 * equals the category value. onLocalAudioChanged repeats the load, and a single disposable makes
 * each load replace the one before it.
 */
package com.zaltatro.android.auto.ui.fragment.local;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.android.auto.ImageLoader;
import com.zaltatro.android.auto.db.KugouAutoDatabase;
import com.zaltatro.android.common.entity.LocalFolder;
import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.android.widget.AutoInsideLayout;
import com.zaltatro.android.widget.AutoTitleControlBar;
import com.zaltatro.common.constant.SourcePathConstants;
import com.zaltatro.common.utils.AppFile;
import com.zaltatro.framework.scan.ScanManager;
import com.zaltatro.playerHD.R;
import com.zaltatro.ultimatetv.util.RxUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.ListIterator;

import io.reactivex.functions.Consumer;

public class LocalFolderDetailFragment extends LocalMusicBaseFragment {
    /**
     * Argument keys; LocalFolderAdapter fills all of them except the image key when it opens this
     * page.
     */
    public static final String CLASSIFICATION_CLASS = "classification_class";
    public static final String CLASSIFICATION_TYPE = "classification_type";

    public static final String CLASSIFICATION_VALUE = "classification_value";
    public static final String CLASSIFICATION_TITLE = "classification_title";
    public static final String CLASSIFICATION_IMG = "classification_img";

    /**
     * Values for the type argument; they choose the source path segment and the default cover.
     */
    public static final int TYPE_ALBUM = 1;  // 专辑
    public static final int TYPE_SINGER = 2;  // 歌手
    public static final int TYPE_FOLDER = 3;  // 文件夹

    private AutoTitleControlBar titleBar;
    private RecyclerView recyclerView4;
    private AutoInsideLayout leftMenu;
    private LinearLayout playAllButton;
    private ImageView albumImage;

    private LocalFolder classification;
    /**
     * -1 means no type was given, which falls back to the base source path and the folder icon.
     */
    private int classificationType = -1;
    private String classificationValue;
    private String classificationTitle;
    private String classificationImg;
    private LocalSongAdapter songAdapter;
    private Disposable loadSubscription;

    /**
     * Ends the loading state; doFinally runs it after a list, after an error or on disposal.
     */
    private void hideLoading() throws Exception {
        Log.d("local_floder", "doFinally");
        statusContainer.finishLoading();
    }

    /**
     * Disposes any earlier load first so that only the newest result reaches the adapter.
     */
    private void loadLocalSongs() {
        RxUtil.d(loadSubscription);
        loadSubscription = KugouAutoDatabase.getInstance().localMusicDao().getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::hideLoading)
                .subscribe(new Consumer<List<LocalMusic>>() {
                    @Override
                    public void accept(List<LocalMusic> result) throws Exception {
                        // The list is filtered when it has items or when no scan is running, so an
                        // empty list with no scan still clears the rows. A null or empty list
                        // while a scan runs is only logged, and the previous rows stay shown.
                        if (result != null && !result.isEmpty() || !ScanManager.scanning) {
                            // Keep only the songs of this folder; missing files are left in the list
                            for (ListIterator<LocalMusic> localMusic = result.listIterator(); localMusic.hasNext(); ) {
                                LocalMusic item = localMusic.next();
                                AppFile audio = new AppFile(item.getFilePath());
                                // A missing file in this folder is kept by skipping the removal
                                // check; a missing file in another folder falls through and is
                                // removed below.
                                if (!audio.exists() && classificationValue.equals(item.getFolderPath())) {
                                    continue;
                                }
                                String value = item.getFolderPath();

                                if (!classificationValue.equals(value)) {
                                    // Removing through the iterator lets the loop drop items from
                                    // the list it is walking. Example: rows in folders A, B and A,
                                    // with value A, leave the two A rows.
                                    localMusic.remove();
                                }
                            }

                            // The filtered database list itself is what the adapter receives.
                            songAdapter.updateData(true, result);
                            return;
                        }
                        Log.d("local_floder", "(localMusics == null || localMusics.isEmpty()) && ScanUtil.isScaning");
                    }
                });
    }

    @Override
    protected boolean useAutoLoadRecycler() {
        return false;
    }

    @Override
    protected boolean isGridLayout() {
        return false;
    }

    /**
     * Returns null because this page builds its own list and LocalSongAdapter in onViewCreated.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return null;
    }

    /**
     * Example: type folder with the title Music gives the local music constant followed by
     * /文件夹/Music; an unknown type uses the base path.
     */
    @Override
    public String getSourcePath() {
        switch (classificationType) {
            case TYPE_ALBUM:
                return SourcePathConstants.LOCAL_MUSIC + "/专辑/" + classificationTitle;
            case TYPE_SINGER:
                return SourcePathConstants.LOCAL_MUSIC + "/歌手/" + classificationTitle;
            case TYPE_FOLDER:
                return SourcePathConstants.LOCAL_MUSIC + "/文件夹/" + classificationTitle;
            default:
                return super.getSourcePath();
        }
    }

    @Override
    protected void onReset() {
        // Redraws the rows without reloading the data.
        songAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onLocalAudioChanged() {
        loadLocalSongs();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from a container are not applied to the
        // root.
        return inflater.inflate(R.layout.byd_local_detail_fragment_layout, null);
    }

    /**
     * Disposes the load and detaches the adapters so that no result reaches the destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxUtil.d(loadSubscription);

        if (recyclerView4 != null) {
            recyclerView4.setAdapter(null);
        }

        if (autoLoadRecyclerView != null) {
            autoLoadRecyclerView.setAdapter(null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are required: every field below is read from them, and a missing type
        // becomes -1.
        Bundle args = getArguments();
        classification = (LocalFolder) args.getSerializable(CLASSIFICATION_CLASS);
        classificationType = args.getInt(CLASSIFICATION_TYPE, -1);
        classificationValue = args.getString(CLASSIFICATION_VALUE);
        classificationTitle = args.getString(CLASSIFICATION_TITLE);
        classificationImg = args.getString(CLASSIFICATION_IMG);

        titleBar = (AutoTitleControlBar) findViewById(R.id.top_bar);
        titleBar.setAutoBaseFragment(this);
        leftMenu = (AutoInsideLayout) findViewById(R.id.left_menu);
        leftMenu.setLikeVisibility(View.GONE);

        recyclerView4 = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView4.setFocusable(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView4.setLayoutManager(layoutManager);

        // The play source is set before the adapter is attached, so plays from this list carry it.
        songAdapter = new LocalSongAdapter(this);
        songAdapter.setPlaySource("/目录");
        recyclerView4.setAdapter(songAdapter);

        playAllButton = (LinearLayout) findViewById(R.id.play_all);
        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (songAdapter != null) {
                    songAdapter.playList();
                }
            }
        });

        albumImage = (ImageView) findViewById(R.id.album);
        int defaultLogoId;
        // Only singer and album have their own placeholder; folder and any other type, -1
        // included, use the folder icon.
        switch (classificationType) {
            case TYPE_SINGER:
                defaultLogoId = R.drawable.byd_def_singer_avatar;
                break;

            case TYPE_ALBUM:
                defaultLogoId = R.drawable.byd_icon_album_cover_defaut;
                break;
            default:
                defaultLogoId = R.drawable.auto_local_folder_icon;
        }

        if (classificationImg != null) {
            // The image URL is resized with 240, and the default logo shows while it loads.
            ImageLoader.with(getContext()).load(com.zaltatro.glide.utils.ImageLoader.resizeUrl(classificationImg, 240)).placeholder(defaultLogoId).into(albumImage);
        } else {
            albumImage.setImageResource(defaultLogoId);
        }

        leftMenu.setPageTitle(classificationTitle);
        // Loads after the adapter and classificationValue are set, since the load's consumer uses
        // both.
        loadLocalSongs();
    }
}
