/*
 * Holds one user's account, VIP and session fields and passes them between Android components as a
 * Parcelable. Values arrive through the setters or through the Parcel constructor, which the
 * CREATOR calls. writeToParcel writes every field in one fixed order and the constructor reads
 * them back in that same order, so the two must be changed together. createEmpty returns an
 * instance with every int at 0 and every String null.
 */
package com.zaltatro.common.useraccount.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserData implements Parcelable{
	private int status;
	private int errorCode;
	private int userId;
	private String username;
	private String truename;
	private String nickname;
	private int sex;
	private String pic;
	private int score;
	private int vipType;
	private String vipBeginTime;
	private String vipEndTime;
	private String regTime;
	private String province;
	private String city;
	private String memo;
	private String signature;
	/**
	 * extraInfo has a getter but no setter, so only the Parcel constructor gives it a value; an
	 * instance from createEmpty returns null here.
	 */
	private String extraInfo;
	private String lastLoginTime;
	private String birthday;
	/**
	 * age is filled only from a Parcel as well; otherwise getAge returns 0.
	 */
	private int age;
	private String securityEmail;
	private String loginEmail;
	private String loginMobile;
	private String token;
	private int questionId;
	private String serverTime;
	private String response;
	private String message;
	/**
	 * flag is written to and read from the Parcel and exposed through getFlag, but it has no
	 * setter.
	 */
	private int flag;
	
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int error_code) {
		this.errorCode = error_code;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userid) {
		this.userId = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getVipType() {
		return vipType;
	}
	public void setVipType(int vip_type) {
		this.vipType = vip_type;
	}
	public String getVipBeginTime() {
		return vipBeginTime;
	}
	public void setVipBeginTime(String vip_begin_time) {
		this.vipBeginTime = vip_begin_time;
	}
	public String getVipEndTime() {
		return vipEndTime;
	}
	public void setVipEndTime(String vip_end_time) {
		this.vipEndTime = vip_end_time;
	}
	public String getRegTime() {
		return regTime;
	}
	public void setRegTime(String reg_time) {
		this.regTime = reg_time;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public String getExtraInfo() {
		return extraInfo;
	}
	public String getLastLoginTime() {
		return lastLoginTime;
	}
	public void setLastLoginTime(String last_login_time) {
		this.lastLoginTime = last_login_time;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public int getAge() {
		return age;
	}
	
	public String getSecurityEmail() {
		return securityEmail;
	}
	public void setSecurityEmail(String security_email) {
		this.securityEmail = security_email;
	}
	public String getLoginEmail() {
		return loginEmail;
	}
	public void setLoginEmail(String login_email) {
		this.loginEmail = login_email;
	}
	public String getLoginMobile() {
		return loginMobile;
	}
	public void setLoginMobile(String login_mobile) {
		this.loginMobile = login_mobile;
	}
	public int getQuestionId() {
		return questionId;
	}
	public void setQuestionId(int question_id) {
		this.questionId = question_id;
	}
	
	public String getServerTime() {
		return serverTime;
	}
	public void setServerTime(String servertime) {
		this.serverTime = servertime;
	}
	
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getResponse() {
		return response;
	}
	public void setResponse(String respStr) {
		this.response = respStr;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 // This order is the wire format: each read in the Parcel constructor must match the type
		 // written at the same position, or every later field gets a misaligned value. For
		 // example, moving the age write ahead of birthday would make the constructor read a
		 // string where an int was written.
		 dest.writeInt(status);
		 dest.writeInt(errorCode);
		 dest.writeInt(userId);
		 // writeString accepts null, so String fields that were never set come back as null after
		 // the round trip.
		 dest.writeString(username);
		 dest.writeString(truename);
		 dest.writeString(nickname);
		 dest.writeInt(sex);
		 dest.writeString(pic);
		 dest.writeInt(score);
		 dest.writeInt(vipType);
		 dest.writeString(vipBeginTime);
		 dest.writeString(vipEndTime);
		 dest.writeString(regTime);
		 dest.writeString(province);
		 dest.writeString(city);
		 dest.writeString(memo);
		 dest.writeString(signature);
		 dest.writeString(extraInfo);
		 dest.writeString(lastLoginTime);
		 dest.writeString(birthday);
		 dest.writeInt(age);
		 
		 dest.writeString(securityEmail);
		 dest.writeString(loginEmail);
		 dest.writeString(loginMobile);
		 dest.writeString(token);
		 dest.writeInt(questionId);
		 dest.writeString(serverTime);
		 dest.writeString(response);
		 dest.writeString(message);
		 dest.writeInt(flag);
	}
	
	public int getFlag() {
		return flag;
	}
	
	/**
	 * Android looks up this static field by the exact name CREATOR to rebuild UserData from a
	 * Parcel and to allocate typed arrays; both overrides forward to the helpers below.
	 */
	public static final Creator<UserData> CREATOR =
			new Creator<UserData>() {
					@Override
					public UserData createFromParcel(Parcel source) {
						return fromParcel(source);
					}
					@Override
					public UserData[] newArray(int size) {
						return createArray(size);
					}
					public UserData fromParcel(Parcel source) {
						// Delegates to the public Parcel constructor, which consumes the fields in
						// write order.
						return new UserData(source);
					}
					public UserData[] createArray(int len) {
						// Every slot starts as null; for a len of 3 the result is [null, null,
						// null].
						return new UserData[len];
					}
				};

	/**
	 * The Parcel's read position advances with each call, so the sequence of calls, not the field
	 * names, decides which value lands in which field. It must stay in step with writeToParcel
	 * down to the final flag.
	 */
	public UserData(Parcel source){
		 status = source.readInt();
		 errorCode = source.readInt();
		 userId = source.readInt();
		 username = source.readString();
		 truename = source.readString();
		 nickname = source.readString();
		 sex = source.readInt();
		 pic = source.readString();
		 score = source.readInt();
		 vipType = source.readInt();
		 vipBeginTime = source.readString();
		 vipEndTime = source.readString();
		 regTime = source.readString();
		 province = source.readString();
		 city = source.readString();
		 memo = source.readString();
		 signature = source.readString();
		 extraInfo = source.readString();
		 lastLoginTime = source.readString();
		 birthday = source.readString();
		 age = source.readInt();
		 securityEmail = source.readString();
		 loginEmail = source.readString();
		 loginMobile = source.readString();
		 token = source.readString();
		 questionId = source.readInt();
		 serverTime = source.readString();
		 response = source.readString();
		 message = source.readString();
		 flag = source.readInt();
	}
	
	/**
	 * Outside this class, this is the only way to get an instance without a Parcel, because the
	 * no-argument constructor is private. All fields start at Java defaults: 0 for ints and null
	 * for Strings.
	 */
	public static UserData createEmpty(){
		return new UserData();
	}
	
	private UserData(){
		super();
	}

}
