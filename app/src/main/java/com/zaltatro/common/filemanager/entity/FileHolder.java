/*
 * A parcelable record of one holder of a file: the holder's type bit, its name and the id of the
 * file whose holder row it came from. The type bit lives in id, and getId, getType and
 * getHolderType all return it. Equality and hashing use only the bit and the name, so one holder
 * compares equal across files. writeToParcel and CREATOR move id, name and fileId in one fixed
 * order.
 */
package com.zaltatro.common.filemanager.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One holder of files: its type bit (FileHolderType) and its name. A file stays while it has a
 * holder.
 */
public class FileHolder implements Parcelable {
    private int id;
    private String name;
    private long fileId;

    public FileHolder() {
    }

    public FileHolder(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The holder's type bit. */
    public int getType() {
        return id;
    }

    public int getHolderType() {
        return id;
    }

    /** The file this holder record is for (holder rows of the file database). */
    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FileHolder)) {
            return false;
        }
        FileHolder other = (FileHolder) o;
        // fileId is left out, so holder rows of two files with the same bit and name are equal;
        // names compare null-safely, and two nulls count as equal.
        return id == other.id && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals uses, so equal holders hash alike; e.g. id 2
        // with a null name hashes to 2 * 31 + 0 = 62.
        return id * 31 + (name == null ? 0 : name.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeLong(fileId);
    }

    public static final Creator<FileHolder> CREATOR = new Creator<FileHolder>() {
        @Override
        public FileHolder createFromParcel(Parcel source) {
            // Java evaluates the arguments left to right, so readInt runs before readString,
            // matching the write order of id then name; fileId is read last, as it was written
            // last.
            FileHolder holder = new FileHolder(source.readInt(), source.readString());
            holder.fileId = source.readLong();
            return holder;
        }

        @Override
        public FileHolder[] newArray(int size) {
            return new FileHolder[size];
        }
    };
}
