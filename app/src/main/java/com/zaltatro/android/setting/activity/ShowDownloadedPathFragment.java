/*
 * Lets the user choose the download folder from the device's storage volumes. onCreate reads the
 * SD card state and the saved download path in initPathData. setupPathOptions then builds one row
 * per volume; each row's checkbox tag holds that volume's download folder, and its progress bar
 * shows used space. Checking a row saves the folder to ConfigManager and DownloadManager,
 * broadcasts the change, creates the folder and unchecks the other rows, so the checkboxes act as
 * a radio group coordinated through selectedPath. The manual-set button opens
 * CustomDownloadedPathFragment for a result, and onActivityResult re-reads the saved path and
 * re-syncs the rows; while resumed with the desktop lyric enabled, a broadcast hides the mini
 * lyric and onPause shows it again.
 */
package com.zaltatro.android.setting.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatro.android.common.helper.CommonActionHelper;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.filemanager.entity.FileHolderType;
import com.zaltatro.common.filemanager.service.download.DownloadManager;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.TraceEvents;
import com.zaltatro.framework.statistics.easytrace.task.ClickTraceTask;
import com.zaltatro.playerHD.R;
import com.zaltatro.playerHD.app.setting.event.PadSubActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class ShowDownloadedPathFragment extends PadSubActivity {
    /**
     * Folder currently saved as the download path; it is updated when a row is checked or when
     * onActivityResult finds a different saved path.
     */
    private String currentDownloadDir;
    private String externalStoragePath;
    private ArrayList<CheckBox> checkBoxes;
    private TextView currentDirText;
    private TextView currentDirHintText;
    /**
     * Tag of the checked row. The checkbox listener re-checks any row whose tag equals this value,
     * so it must be set before other rows are unchecked.
     */
    private String selectedPath;
    private LinearLayout dirRadioContainer;
    private ArrayList<String> storagePaths;
    /**
     * True once a row's folder matches currentDownloadDir; while false, the current path is shown
     * as text instead. It is never reset inside the setupPathOptions loop, so one match keeps it
     * true for all later rows.
     */
    boolean defaultDirMatched;
    private TextView manualSetButton;
    private ManualSetClickListener manualSetListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_downloaded_path_fragment);
        
        enableTitleDelegate();
        initDelegates();
        getTitleDelegate().setTitleResource(R.string.title_show_download_path);
        getTitleDelegate().showLeftButton(false);
        getTitleDelegate().showRightButton(false);
        initPathData();
        setupPathOptions();
        completeInit();
    }

    private void initPathData() {
        checkBoxes = new ArrayList<CheckBox>();
        manualSetListener = new ManualSetClickListener();
        // Without an SD card the path list stays empty, so setupPathOptions builds no rows.
        externalStoragePath = NetworkUtil.hasSdCard() ? NetworkUtil.getSdcardPath() : null;
        currentDownloadDir = ConfigManager.getInstance().getDownloadPath();
        if (externalStoragePath == null) {
            showToast(R.string.sdcard_missing_title);
            storagePaths = new ArrayList<String>();
        } else {
            storagePaths = CommonActionHelper.getStoragePaths(false);
            // Filtering happens in place on the returned list before any row is built.
            filterStoragePaths();

        }
    }

    /**
     * 设备目录
     */
    private void setupPathOptions() {

        dirRadioContainer = (LinearLayout) findViewById(R.id.rg_default_dir_select);
        manualSetButton = (TextView) findViewById(R.id.tv_manually_set);// 手动设置
        manualSetButton.setOnClickListener(manualSetListener);

        currentDirText = (TextView) findViewById(R.id.tv_current_download_dir);
        currentDirText.setText("当前目录：" + currentDownloadDir);

        currentDirHintText = (TextView) findViewById(R.id.tv_descripe_current_download_dir);
        for (int i = 0; i < storagePaths.size(); i++) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.show_downloaded_path_radio_button, null);
            TextView tvDescripe = (TextView) view.findViewById(R.id.tv_descripe);
            ProgressBar pbMemorySpace = (ProgressBar) view.findViewById(R.id.pb_memory_space);
            TextView tvDefaultPath = (TextView) view.findViewById(R.id.tv_default_path);
            View cutting = view.findViewById(R.id.view_cutting_line);

            TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);

            final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_selector);

            // From API 19, the platform lets apps write to secondary volumes without a permission
            // only inside their own Android/data package folder. On those releases only the first
            // volume uses the plain kgmusic/download folder; later volumes use the package folder
            // and show the tip. Below API 19, every volume uses the plain form.
            if (Build.VERSION.SDK_INT >= 19) {
                if (i == 0) {
                    cb.setTag(storagePaths.get(i) + "/kgmusic/download");
                    tvDefaultPath.setText(storagePaths.get(i) + "/kgmusic/download");
                    tvTip.setVisibility(View.GONE);
                } else {
                    cb.setTag(storagePaths.get(i) + "/Android/data/com.zaltatro.playerHD/kgmusic/download");
                    tvDefaultPath.setText(storagePaths.get(i) + "/Android/data/com.zaltatro.playerHD/kgmusic/download");
                    tvTip.setVisibility(View.VISIBLE);
                }
            } else {
                cb.setTag(storagePaths.get(i) + "/kgmusic/download");
                tvDefaultPath.setText(storagePaths.get(i) + "/kgmusic/download");
                tvTip.setVisibility(View.GONE);
            }
            long total = getTotalSpace(storagePaths.get(i));
            long useable = getAvailableSpace(storagePaths.get(i));
            // Shows used space as a percentage: with a total of 32 GB and 8 GB useable,
            // (32-8)/32*100 gives 75. A total of 0, which is returned when StatFs fails, skips the
            // division and shows 0.
            if (total > 0) pbMemorySpace.setProgress((int) (((double) (total - useable) / total) * 100d));
            else pbMemorySpace.setProgress(0);
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking the other rows below calls this listener with isChecked false.
                    // Because selectedPath already holds the new tag by then, those rows stay
                    // unchecked.
                    if (isChecked == true) {
                        selectedPath = (String) cb.getTag();
                        currentDownloadDir = selectedPath;
                        currentDirText.setText(currentDownloadDir);
                        ConfigManager.getInstance().setDownloadPath(currentDownloadDir);
                        DownloadManager.setHolderPath(FileHolderType.FILE_HOLDER_TYPE_DOWNLOAD.getValue(), currentDownloadDir);
                        sendBroadcast(new Intent("com.zaltatro.playerHD.setting_downloaded_changed").putExtra("downloaded_folder", currentDownloadDir));

                        // 新建路径
                        File file = new File(selectedPath);
                        if (!file.exists() || !file.isDirectory()) file.mkdirs();
                        for (CheckBox otherCk : checkBoxes) {
                            String bPath = (String) otherCk.getTag();
                            if (!bPath.equals(selectedPath)) {
                                // 监听变化后取消其它radio选中
                                otherCk.setChecked(false);
                            }
                        }
                        currentDirHintText.setVisibility(View.GONE);
                        currentDirText.setVisibility(View.GONE);
                    } else {
                        final String path = (String) cb.getTag();
                        if (path.equals(selectedPath)) {
                            cb.setChecked(true);
                        }
                    }
                }
            });

            if (i == 0) tvDescripe.setText("内置SD卡(可用" + formatSize(useable) + ",共" + formatSize(total) + ")");
            else tvDescripe.setText("外置SD卡(可用" + formatSize(useable) + ",共" + formatSize(total) + ")");
            if (i == storagePaths.size() - 1) cutting.setVisibility(View.GONE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cb.setChecked(true);
                }
            });
            // The box joins checkBoxes before the match check, so the listener loop fired by
            // setChecked below covers this row and all earlier ones. Rows built later start
            // unchecked.
            checkBoxes.add(cb);
            dirRadioContainer.addView(view);
            // A saved path in either form matches, but checking fires the listener, which saves
            // the row's tag form. For example, on API 19 and later, <second
            // volume>/kgmusic/download is rewritten to that volume's Android/data form.
            if ((storagePaths.get(i) + "/Android/data/com.zaltatro.playerHD/kgmusic/download").equals(currentDownloadDir) || (storagePaths.get(i) + "/kgmusic/download").equals(currentDownloadDir)) {
                defaultDirMatched = true;
                selectedPath = (String) cb.getTag();
                cb.setChecked(true);
            }
            // Runs for every row, so unless an earlier row matched, the last row decides the final
            // state. An unmatched path is shown in red with the hint when the config status is
            // STATUS_ERROR, and otherwise in gray.
            if (defaultDirMatched == false) {
                currentDirText.setVisibility(View.VISIBLE);
                if (ConfigManager.getInstance().getDownloadPathStatus().equals("STATUS_ERROR")) {
                    currentDirText.setTextColor(getResources().getColor(R.color.red));
                    currentDirHintText.setVisibility(View.VISIBLE);
                } else {
                    currentDirText.setTextColor(getResources().getColor(R.color.gray));
                    currentDirHintText.setVisibility(View.GONE);
                }
            } else {
                currentDirText.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Block size and block count are held in long variables, so the product is computed in 64
     * bits: 4096-byte blocks times 8,000,000 blocks is 32,768,000,000, past the int range. Any
     * exception, such as an unreadable path, yields 0.
     */
    private long getTotalSpace(String path) {
        try {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return (totalBlocks) * blockSize;
        } catch (Exception err) {
            // 路径不可读时按 0 处理
        }
        return 0;
    }

    /**
     * Counts only the blocks available to the app, computed the same way as getTotalSpace, and
     * returns 0 on failure.
     */
    private long getAvailableSpace(String path) {
        try {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } catch (Exception err) {
            // 路径不可读时按 0 处理
        }
        return 0;
    }

    /**
     * Drops block-device entries and paths that do not exist on disk. Removal goes through the
     * iterator, so the list can shrink while it is being walked.
     */
    private void filterStoragePaths() {
        Iterator<String> iterator = storagePaths.iterator();
        while (iterator.hasNext()) {
            String path = iterator.next();
            if (path.startsWith("/dev/block/")) {
                iterator.remove();
                continue;
            }
            File file = new File(path);
            if (!file.exists()) {
                iterator.remove();
                continue;
            }
        }

    }

    /**
     * Picks the largest unit whose one-decimal value is at least 0.1. For example, 52,428,800
     * bytes is 0.0488 GB, which formats as 0, so it falls to MB and gives 50M; 1,610,612,736 bytes
     * gives 1.5G. A parse failure returns an empty string.
     */
    private String formatSize(long size) {
        String resultStr = "";
        try {
            DecimalFormat fomatter = new DecimalFormat("#.#");
            String numb = fomatter.format(size / 1024.0 / 1024 / 1024);
            if (fomatter.parse(numb).floatValue() < 0.1) {
                numb = fomatter.format(size / 1024.0 / 1024);
                if (fomatter.parse(numb).floatValue() < 0.1) {
                    numb = fomatter.format(size / 1024.0);
                    resultStr = numb + "KB";
                } else {
                    resultStr = numb + "M";
                }
            } else {
                resultStr = numb + "G";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!currentDownloadDir.equals(ConfigManager.getInstance().getDownloadPath())) {
            currentDownloadDir = ConfigManager.getInstance().getDownloadPath();
            currentDirText.setText("当前目录：" + currentDownloadDir);
            for (int i = 0; i < checkBoxes.size(); i++) {
                String path = (String) checkBoxes.get(i).getTag();
                // selectedPath takes the new path before any setChecked(false), so the listener
                // does not re-check the previously selected row. Checking a matching row fires the
                // listener, which saves and broadcasts the same path again.
                selectedPath = currentDownloadDir;
                if (path.equals(currentDownloadDir)) {
                    checkBoxes.get(i).setChecked(true);
                    defaultDirMatched = true;
                    break;
                } else {// 否则另外设了一个路径
                    checkBoxes.get(i).setChecked(false);
                    // Reset on each non-matching row, so after the loop it is true only if some
                    // row matched; with no rows, it keeps its earlier value.
                    defaultDirMatched = false;
                }
                
            }
            if (defaultDirMatched == false) {
                currentDirText.setVisibility(View.VISIBLE);
                if (ConfigManager.getInstance().getDownloadPathStatus().equals("STATUS_ERROR")) {
                    currentDirText.setTextColor(getResources().getColor(R.color.red));
                    currentDirHintText.setVisibility(View.VISIBLE);
                } else {
                    currentDirText.setTextColor(getResources().getColor(R.color.gray));
                    currentDirHintText.setVisibility(View.GONE);
                }
            } else {
                currentDirText.setVisibility(View.GONE);
            }
            // Traced once per return when the new folder matches no row.
            if (!defaultDirMatched) {
                BackgroundServiceUtil.trace(new ClickTraceTask(getActivity(), TraceEvents.CLICK_OTHERDIR_SETTING_DIR));
            }
        }
    }

    private class ManualSetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_manually_set) {
                File path = new File(currentDownloadDir);
                if (!path.exists()) {
                    // getExternalFilesDir creates the app's external files folder if needed,
                    // before the saved download folder itself is created.
                    getExternalFilesDir(null);
                    path.mkdirs();
                }
                // Request code 0; when this screen returns, onActivityResult compares the path in
                // ConfigManager with currentDownloadDir.
                startActivityForResult(new Intent(ShowDownloadedPathFragment.this, com.zaltatro.android.setting.activity.CustomDownloadedPathFragment.class), 0);// 设置路径
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(ConfigManager.getInstance().isDesktopLyricEnabled()) {
            sendBroadcast(new Intent("com.zaltatro.playerHD.music.hideminilyric"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(ConfigManager.getInstance().isDesktopLyricEnabled()) {
            sendBroadcast(new Intent("com.zaltatro.playerHD.music.showminilyric"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(ConfigManager.getInstance().isDesktopLyricEnabled()) {
            sendBroadcast(new Intent("com.zaltatro.playerHD.music.hideminilyric"));
        }
    }
}
