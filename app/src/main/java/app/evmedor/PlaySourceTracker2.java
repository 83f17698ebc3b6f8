package app.evmedor;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Where a play or page was reached from, as a path of page names joined by "/" (e.g.
 * "推荐/每日推荐/更多"). Passed from page to page in bundles; append gives a new tracker one step
 * further, so a tracker shared by several items stays unchanged.
 */
public class PlaySourceTracker2 implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sourcePath;
    /** Where the played list's data came from, and the search the play started from. */
    private String dataSource = "";
    private String searchId = "";

    public PlaySourceTracker2() {
        this("");
    }

    public PlaySourceTracker2(String sourcePath) {
        this.sourcePath = sourcePath == null ? "" : sourcePath;
    }

    /** A new tracker whose path is this one's followed by name. */
    public PlaySourceTracker2 append(String name) {
        if (TextUtils.isEmpty(name)) {
            return new PlaySourceTracker2(sourcePath, searchId, dataSource);
        }
        if (TextUtils.isEmpty(sourcePath)) {
            return new PlaySourceTracker2(name, searchId, dataSource);
        }
        return new PlaySourceTracker2(sourcePath + "/" + name, searchId, dataSource);
    }

    public PlaySourceTracker2(String sourcePath, String searchId, String dataSource) {
        this(sourcePath);
        this.searchId = searchId == null ? "" : searchId;
        this.dataSource = dataSource == null ? "" : dataSource;
    }

    /** The path the play was started from. */
    public String getPlayFromPath() {
        return sourcePath;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getSearchId() {
        return searchId;
    }

    public PlaySourceTracker2 setSearchId(String searchId) {
        this.searchId = searchId == null ? "" : searchId;
        return this;
    }

    /** Adds name to the end of this tracker's own path and returns this tracker. */
    public PlaySourceTracker2 addSource(String name) {
        if (!TextUtils.isEmpty(name)) {
            sourcePath = TextUtils.isEmpty(sourcePath) ? name : sourcePath + "/" + name;
        }
        return this;
    }

    public PlaySourceTracker2 setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath == null ? "" : sourcePath;
        return this;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    private String[] steps() {
        return TextUtils.isEmpty(sourcePath) ? new String[0] : sourcePath.replaceAll("^/+", "").split("/");
    }

    /** The first step of the path ("" when the path is empty). */
    public String getPrimarySource() {
        String[] steps = steps();
        return steps.length > 0 ? steps[0] : "";
    }

    /** The second step of the path ("" when there is none). */
    public String getSecondarySource() {
        String[] steps = steps();
        return steps.length > 1 ? steps[1] : "";
    }

    /** The path of the page: every step but the last. */
    public String pagePath() {
        int cut = sourcePath.lastIndexOf('/');
        return cut > 0 ? sourcePath.substring(0, cut) : "";
    }

    /** The name of the page: the last step. */
    public String pageName() {
        int cut = sourcePath.lastIndexOf('/');
        return cut >= 0 ? sourcePath.substring(cut + 1) : sourcePath;
    }

    @Override
    public String toString() {
        return sourcePath;
    }
}
