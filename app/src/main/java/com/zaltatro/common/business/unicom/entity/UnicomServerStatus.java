/*
 * Records whether a server error was seen and when, can be passed between components as a
 * Parcelable, and decides whether the server may be used again. After an error it reports the
 * server unavailable until more than five minutes have passed since errorTime, then reports it
 * available so callers retry.
 */
package com.zaltatro.common.business.unicom.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaltatro.common.utils.LogUtil;

public class UnicomServerStatus implements Parcelable {
    private boolean hasError = false;
    /**
     * Every constructor overwrites these initial values, so the no-argument constructor leaves
     * errorTime at 0.
     */
    private long errorTime = System.currentTimeMillis();

    public UnicomServerStatus(boolean hasError, long errorTime) {
        setError(hasError);
        setErrorTime(errorTime);
    }

    public UnicomServerStatus() {
        this(false, 0);
    }

    public static final Parcelable.Creator<UnicomServerStatus> CREATOR = new Creator<UnicomServerStatus>() {

        @Override
        public UnicomServerStatus[] newArray(int size) {
            return new UnicomServerStatus[size];
        }

        @Override
        public UnicomServerStatus createFromParcel(Parcel parcel) {
            UnicomServerStatus st = new UnicomServerStatus();
            // Reads the byte and then the long, in the same order writeToParcel writes them. Any
            // byte other than 1 reads as no error.
            st.setError(parcel.readByte() == 1);
            st.setErrorTime(parcel.readLong());
            return st;
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (hasError ? 1 : 0));
        parcel.writeLong(errorTime);
    }

    public void setError(boolean hasError) {
        this.hasError = hasError;
    }

    public void setErrorTime(long errorTime) {
        this.errorTime = errorTime;
    }

    public boolean isServerAvailable() {
        if (!hasError) {
            // 正常状态
            LogUtil.debug("unicom", "unicom server no error.");
            return true;
        } else {
            // 位于错误状态
            long tempTime = System.currentTimeMillis() - errorTime;
            // 300000 ms is five minutes. For an error at t, a check at t+200000 returns false and
            // one at t+300001 returns true. With errorTime 0 the gap is the whole current epoch
            // time, so the error counts as expired.
            if (tempTime > 300000L) {
                // 如果与错误发生时间大于5分钟则重试
                LogUtil.debug("unicom", "the time of unicom server error is more than 5 minutes.");
                return true;
            } else {
                LogUtil.debug("unicom", "unicom server error.");
                return false;
            }
        }
    }

}
