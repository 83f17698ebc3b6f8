/*
 * Holds one search-validity record (a re-search flag, an input type code and a keyword) and makes
 * it Parcelable so it can travel in an Android Parcel. writeToParcel writes the flag, then
 * inputType, then keyWord, and CREATOR reads them back in that same order, so the two must be
 * changed together.
 */
package com.zaltatro.framework.statistics.kpi.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索有效性信息
 *
 */
public class SearchValidity implements Parcelable {

	private boolean research;
	
	private String keyWord;
	
	public boolean getResearch() {
		return research;
    }

	public void setResearch(boolean research) {
		this.research = research;
    }

	public int getInputType() {
		return inputType;
    }

	public void setInputType(int mInputType) {
		this.inputType = mInputType;
    }

	private int inputType;
	
	@Override
    public int describeContents() {
	    return 0;
    }

	@Override
    public void writeToParcel(Parcel dest, int flags) {
		// The flag is stored as int 1 or 0; on reading, only 1 becomes true and any other value
		// becomes false.
		dest.writeInt(research?1:0);;
		dest.writeInt(inputType);
		dest.writeString(keyWord);
	    
    }
	
	/**
	 * createFromParcel delegates to readFromParcel, which fills a fresh instance field by field in
	 * write order.
	 */
	public static final Creator<SearchValidity> CREATOR = new Creator() {

		@Override
        public Object createFromParcel(Parcel source) {
	        return readFromParcel(source);
        }

		@Override
        public Object[] newArray(int size) {
	        return createArray(size);
        }
		
		public SearchValidity readFromParcel(Parcel in){
			SearchValidity entity = new SearchValidity();
			entity.setResearch(in.readInt()==1?true:false);
			entity.setInputType(in.readInt());
			entity.setKeyWord(in.readString());
			return entity;
		}
		
		public SearchValidity[] createArray(int size) {
			return new SearchValidity[size];
		}
	};

	public String getKeyWord() {
    	return keyWord;
    }

	public void setKeyWord(String mKeyWord) {
    	this.keyWord = mKeyWord;
    }

}
