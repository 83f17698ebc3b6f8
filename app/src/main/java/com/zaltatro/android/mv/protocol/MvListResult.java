package com.zaltatro.android.mv.protocol;

import com.zaltatro.android.common.entity.MV;

import java.util.ArrayList;

/**
 * <br>
 * DESC : MV列表
 */
public class MvListResult {

    private int recordCount;

    private ArrayList<MV> mvList;

    private boolean error;

    /**
     * @return the mvList
     */
    public ArrayList<MV> getMvList() {
        return mvList;
    }

    /**
     * @param mvList the mvList to set
     */
    public void setMvList(ArrayList<MV> mvList) {
        this.mvList = mvList;
    }

    /**
     * @return the recordCount
     */
    public int getRecordCount() {
        return recordCount;
    }

    /**
     * @param recordCount the recordCount to set
     */
    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    /**
     * @return the error
     */
    public boolean isError() {
        return error;
    }

    /**
     * @param error the error to set
     */
    public void setError(boolean error) {
        this.error = error;
    }
}
