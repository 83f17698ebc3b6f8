/*
 * Carries one ContentProviderOperation inside a Parcel, so that lists of them can be handed to the
 * background service's addPendingOperations and unwrapped there with getOperation.
 */
package com.zaltatro.framework.service;

import android.content.ContentProviderOperation;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 包装ContentProviderOperation并实现Parcelable，便于通过Binder传输。
 */
public class KGContentProviderOperation implements Parcelable {
    @SuppressWarnings("rawtypes")
    public static final Creator<KGContentProviderOperation> CREATOR = new Creator() {

        @Override
        public KGContentProviderOperation[] newArray(int size) {
            return new KGContentProviderOperation[size];
        }

        // 从Parcel中还原被包装的操作
        @Override
        public KGContentProviderOperation createFromParcel(Parcel source) {
            // The constructor is package-private, so code outside the package gets instances only
            // from this creator. The operation is read back with the framework class loader,
            // matching the writeParcelable call in writeToParcel.
            KGContentProviderOperation entity = new KGContentProviderOperation();
            entity.operation = (ContentProviderOperation) source.readParcelable(ContentProviderOperation.class.getClassLoader());
            return entity;
        }
    };

    private ContentProviderOperation operation;

    KGContentProviderOperation() {
    }

    public ContentProviderOperation getOperation() {
        return operation;
    }

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(operation, flags);
    }

}
