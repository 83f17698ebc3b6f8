/*
 * Page of purchased programs parsed by Gson from a "programs" array plus a string "total", wrapped
 * in IPage. Each PurchasedProgram holds a name, id and image and two int purchase fields. When a
 * key is missing from the JSON, those ints stay 0 and the strings stay null. page and pageSize are
 * unannotated, so Gson fills them by field name, and the IPage setters can replace them later.
 */
package com.zaltatro.ultimatetv.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class LongAudioBugProgramList implements IPage<LongAudioBugProgramList.PurchasedProgram> {

    public int page;
    public int pageSize;
    @SerializedName("total")
    public String total;
    @SerializedName("programs")
    public List<PurchasedProgram> programs;

    /**
     * The nested item type is also kept from shrinking; fromSource is its one field set through
     * the IPage item callback rather than a named key.
     */
    @Keep
    public static class PurchasedProgram implements IPage.IPageItem {
        @SerializedName("program_name")
        public String programName;
        @SerializedName("program_id")
        public String programId;
        @SerializedName("program_img")
        public String programImg;
        @SerializedName("buy_type")
        public int buyType;
        @SerializedName("buy_count")
        public int buyCount;
        private String fromSource;

        public int getBuyCount() {
            return buyCount;
        }

        public int getBuyType() {
            return buyType;
        }

        public String getFromSource() {
            return fromSource;
        }

        public String getProgramId() {
            return programId;
        }

        public String getProgramImg() {
            return programImg;
        }

        public String getProgramName() {
            return programName;
        }

        /**
         * The value is ignored; nothing in this item records a data source.
         */
        @Override
        public void setDataSource(String from) {
        }

        @Override
        public void setFromSource(String from) {
            this.fromSource = from;
        }

        @Override
        public String toString() {
            return "PurchasedProgram{" +
                    "programId='" + programId + '\'' +
                    ", fromSource='" + fromSource + '\'' +
                    ", programName='" + programName + '\'' +
                    ", programImg='" + programImg + '\'' +
                    ", buyType=" + buyType +
                    ", buyCount=" + buyCount +
                    '}';
        }
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Always an empty string; no field backs it.
     */
    @Override
    public String getDataSource() {
        return "";
    }

    @Override
    public List<PurchasedProgram> getList() {
        return programs;
    }

    @Override
    public int getListSize() {
        // A null programs list counts as 0 items instead of throwing.
        return programs != null ? programs.size() : 0;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void setPagesize(int pagesize) {
        this.pageSize = pagesize;
    }

    /**
     * programs prints through the list's own toString, which calls PurchasedProgram.toString on
     * each element.
     */
    @Override
    public String toString() {
        return "LongAudioBugProgramList{" +
                "page=" + page +
                ", pageSize=" + pageSize +
                ", total='" + total + '\'' +
                ", programs=" + programs +
                '}';
    }
}
