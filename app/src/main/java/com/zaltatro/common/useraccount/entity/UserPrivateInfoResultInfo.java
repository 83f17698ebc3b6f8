/*
 * Carries a user's private profile, VIP state and result status as a Parcelable value. Fields are
 * set one at a time through setters, or filled all at once by the CREATOR's fromParcel. fromParcel
 * builds an instance with the implicit no-argument constructor and reads fields in the same order
 * that writeToParcel writes them. The two booleans travel as ints, 1 for true and 0 for false.
 * canSetPassword derives its answer from userName alone.
 */
package com.zaltatro.common.useraccount.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserPrivateInfoResultInfo implements Parcelable {
	/**
	 * vipCheckout has only a setter; apart from that it is filled from a Parcel, where it sits
	 * after vipBegin and before sex.
	 */
	private String vipCheckout;
	private boolean status;// 返回的状态
	private String error;// 返回的错误信息
	private String uid; // 用户的ID
	private String userName; // 用户名称
	private String nickName; // 昵称
	private String icon; // 用户头像
	private String secureEmail; // 安全邮箱
	private String loginEmail; // 登陆邮箱
	private String phone; // 绑定手机
	private String birthday; // 生日
	private String province; // 省份
	private String city; // 城市
	private String lastLogin; // 上次登录时间
	/**
	 * remark has neither a setter nor a getter, so it gets a value only in fromParcel and is
	 * otherwise only written back out.
	 */
	private String remark; // 备注信息
	private String isVipText;
	private int vipType;
	private String vipExpire; // Vip到期时间
	private String vipTypeName;
	private String vipBegin; // Vip开始时间
	/**
	 * vipFlag has a getter but no setter; only fromParcel sets it, from the last int in the
	 * Parcel.
	 */
	private boolean vipFlag;
	private int sex;// 性别
	private int unReadCommentCount;// 评论未读数
	private String signature;// 个性签名
	private String tags;// 标签
	private int musicAge;
	/**
	 * allowVisit can be set but has no getter; in the Parcel it travels between musicAge and
	 * vipFlag.
	 */
	private int allowVisit;
	
	public void setSex(int sex){
		this.sex=sex;
	}
	
	public int getSex(){
		return sex;
	}
	
	public void setSignature(String signature){
		this.signature=signature;
	}
	
	public String getSignature(){
		return signature;
	}
	
	
	public void setTags(String tags){
		this.tags=tags;
	}
	
	public String getTags(){
		return tags;
	}
	
	public void setMusicAge(int musicAge){
		this.musicAge=musicAge;
	}
	
	public int getMusicAge(){
		return musicAge;
	}
	
	public void setUnReadCommentCount(int unReadCommentCount){
		this.unReadCommentCount=unReadCommentCount;
	}
	
	public int getUnReadCommentCount(){
		return unReadCommentCount;
	}
	
	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean mStatus) {
		this.status = mStatus;
	}

	public void setError(String mError) {
		this.error = mError;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String mUid) {
		this.uid = mUid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String mUserName) {
		this.userName = mUserName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String mNickName) {
		this.nickName = mNickName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String mIcon) {
		this.icon = mIcon;
	}

	public String getSecureEmail() {
		return secureEmail;
	}

	public void setSecureEmail(String mSecureeMail) {
		this.secureEmail = mSecureeMail;
	}

	public String getLoginEmail() {
		return loginEmail;
	}

	public void setLoginEmail(String mLoginEmail) {
		this.loginEmail = mLoginEmail;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String mPhone) {
		this.phone = mPhone;
	}

	public void setBirthday(String mBirthday) {
		this.birthday = mBirthday;
	}

	public void setProvince(String mProvince) {
		this.province = mProvince;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String mCity) {
		this.city = mCity;
	}

	public void setLastLogin(String mLastlogin) {
		this.lastLogin = mLastlogin;
	}

	public void setIsVipText(String mIsvip) {
		this.isVipText = mIsvip;
	}

	public int getVipType() {
		return vipType;
	}

	public void setVipType(int mViptype) {
		this.vipType = mViptype;
	}

	public void setVipExpire(String vipexpire) {
		this.vipExpire = vipexpire;
	}

	public void setVipTypeName(String viptypename) {
		this.vipTypeName = viptypename;
	}

	public void setVipBegin(String vipbegin) {
		this.vipBegin = vipbegin;
	}
	
	public void setVipCheckout(String vipcheckout) {
	    this.vipCheckout = vipcheckout;
	}

	public boolean getVipFlag() {
	    return vipFlag;
	}
	
	/** An open (third-party) account has no password of its own yet and may set one. */
	public boolean canSetPassword() {
		// The match finds the substring anywhere and is case-sensitive. For example,
		// "abc_kgopen_1" gives true, "KGOPEN" gives false, and a null userName gives false without
		// calling contains.
		return userName != null && userName.contains("kgopen");
	}

	public void setAllowVisit(int isAllowVisit){
		this.allowVisit=isAllowVisit;
	}
	
	/**
	 * Android needs a field with exactly the name CREATOR to unparcel this class; createFromParcel
	 * and newArray only forward to the helpers below.
	 */
	public static final Creator<UserPrivateInfoResultInfo> CREATOR = new Creator<UserPrivateInfoResultInfo>() {
		@Override
		public UserPrivateInfoResultInfo createFromParcel(Parcel source) {
			return fromParcel(source);
		}

		@Override
		public UserPrivateInfoResultInfo[] newArray(int size) {
			return createArray(size);
		}

		public UserPrivateInfoResultInfo fromParcel(Parcel source) {
			UserPrivateInfoResultInfo info = new UserPrivateInfoResultInfo();
			// Only 1 maps to true. A 0, or any other int such as 2, gives false, which mirrors the
			// 1/0 encoding in writeToParcel.
			info.status = source.readInt()==1;
			info.error = source.readString();
			info.uid = source.readString();
			info.userName = source.readString();
			info.nickName = source.readString();
			info.icon = source.readString();
			info.secureEmail = source.readString();
			info.loginEmail = source.readString();
			info.phone = source.readString();
			info.birthday = source.readString();
			info.province = source.readString();
			info.city = source.readString();
			info.lastLogin = source.readString();
			info.remark = source.readString();
			info.isVipText = source.readString();
			info.vipType = source.readInt();
			info.vipExpire = source.readString();
			info.vipTypeName = source.readString();
			info.vipBegin = source.readString();
			info.vipCheckout = source.readString();
			info.sex=source.readInt();
			info.unReadCommentCount=source.readInt();
			info.signature=source.readString();
			info.tags=source.readString();
			info.musicAge=source.readInt();
			info.allowVisit=source.readInt();
			// vipFlag is read last, matching its last place in writeToParcel; a new field has to
			// be added at the same position in both methods.
			info.vipFlag = source.readInt()==1;
			return info;
		}

		public UserPrivateInfoResultInfo[] createArray(int len) {
			// Every element starts as null.
			return new UserPrivateInfoResultInfo[len];
		}
	};

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// status is written as 1 or 0 here, and fromParcel restores it by comparing the value with
		// 1.
		dest.writeInt(status?1:0);
		// The order of these writes is the format that fromParcel reads. Any of these Strings may
		// be null, and writeString and readString carry a null through unchanged.
		dest.writeString(error);
		dest.writeString(uid);
		dest.writeString(userName);
		dest.writeString(nickName);
		dest.writeString(icon);
		dest.writeString(secureEmail);
		dest.writeString(loginEmail);
		dest.writeString(phone);
		dest.writeString(birthday);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(lastLogin);
		dest.writeString(remark);
		dest.writeString(isVipText);
		dest.writeInt(vipType);
		dest.writeString(vipExpire);
		dest.writeString(vipTypeName);
		dest.writeString(vipBegin);
		dest.writeString(vipCheckout);
		dest.writeInt(sex);
		dest.writeInt(unReadCommentCount);
		dest.writeString(signature);
		dest.writeString(tags);
		dest.writeInt(musicAge);
		dest.writeInt(allowVisit);
		dest.writeInt(vipFlag?1:0);
	}
}
