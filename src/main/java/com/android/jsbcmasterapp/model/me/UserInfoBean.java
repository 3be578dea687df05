/*
 * Plain data holder for a user's account, contact, location and invitation fields, stored in
 * public fields; it adds no methods to BaseBean and does no validation.
 */
package com.android.jsbcmasterapp.model.me;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.ArrayList;

public class UserInfoBean extends BaseBean{
	public String uid;
	public String token;
	public String userName;
	public String phone;
	public String gender;
	public String birthday;
	public String userPortrait;
	public String userThumbnail;
	public String refreshToken;
	public long districtId;
	public long cityId;
	public long provinceId;
	public String address;
	//身份证号是否录入
	public boolean isIDNumberValid;
	public String invitationCode;
	public int isV;
	public ArrayList<Integer> platforms;

	/**
	 * Kept as a separate long next to the birthday string; nothing in this class keeps the two
	 * values in step.
	 */
	public long birthdayTimestamp;
}
