/*
 * Copies the fields of entity objects into the key-value store behind AbSharedUtil as strings, one
 * key per field, and reads single values back by key. All methods share one flat key namespace, so
 * a key written by two methods holds whichever value was written last. Tokens are kept under their
 * own keys, and a null token never overwrites a stored one.
 */
package com.garrivex.rich.netutils;

import android.content.Context;
import android.text.TextUtils;

import com.garrivex.rich.entity.IndexInfo;
import com.garrivex.rich.entity.IndexList;
import com.garrivex.rich.entity.PersonalCenter;
import com.garrivex.rich.entity.UserInformation;

public class UserInfoSaveUtil {

    /**
     * Each getter value is stored under a key spelled like the getter, so readers pass "BUYER_ID",
     * "BUYER_MOBILE" and so on to getUserInfo.
     */
    public static void saveInfo(Context context, UserInformation user) {

    	AbSharedUtil.putString(context, "ADDDATE", user.getADDDATE());
        AbSharedUtil.putString(context, "BUYER_BANK", user.getBUYER_BANK());
        AbSharedUtil.putString(context, "BUYER_BANKAREA", user.getBUYER_BANKAREA());
        AbSharedUtil.putString(context, "BUYER_BANKNUMBER", user.getBUYER_BANKNUMBER());
        AbSharedUtil.putString(context, "BUYER_COMMENDNUMBER", user.getBUYER_COMMENDNUMBER());
        AbSharedUtil.putString(context, "BUYER_ID", user.getBUYER_ID());
        AbSharedUtil.putString(context, "BUYER_IDNUMBER", user.getBUYER_IDNUMBER());
        AbSharedUtil.putString(context, "BUYER_LOGIN_AREA", user.getBUYER_LOGIN_AREA());
        AbSharedUtil.putString(context, "BUYER_LOGIN_IP", user.getBUYER_LOGIN_IP());
        AbSharedUtil.putString(context, "BUYER_LOGIN_TIME", user.getBUYER_LOGIN_TIME());
        AbSharedUtil.putString(context, "BUYER_MOBILE", user.getBUYER_MOBILE());
        AbSharedUtil.putString(context, "BUYER_PAYPWD", user.getBUYER_PAYPWD());
        AbSharedUtil.putString(context, "BUYER_PID", user.getBUYER_PID());
        AbSharedUtil.putString(context, "BUYER_PWD", user.getBUYER_PWD());
        AbSharedUtil.putString(context, "BUYER_PWDERR", user.getBUYER_PWDERR());
        AbSharedUtil.putString(context, "BUYER_QQ", user.getBUYER_QQ());
        AbSharedUtil.putString(context, "BUYER_SERIESNUMBER", user.getBUYER_SERIESNUMBER());
        AbSharedUtil.putString(context, "BUYER_TRUENAME", user.getBUYER_TRUENAME());
        AbSharedUtil.putString(context, "BUYER_WEIXINOPENID", user.getBUYER_WEIXINOPENID());
        AbSharedUtil.putString(context, "REG_SOURCE", user.getREG_SOURCE());
        AbSharedUtil.putString(context, "SIGN", user.getSIGN());
        AbSharedUtil.putString(context, "BUYER_ALIPAY", user.getBUYER_ALIPAY());
        AbSharedUtil.putString(context, "BUYER_ALIPAY_NICKNAME", user.getBUYER_ALIPAY_NICKNAME());
    }

    /**
     * "cashMoney" is also written by saveIndexInfo; getUserInfo returns the value from whichever
     * method ran later.
     */
    public static void savePersonalCenter(Context context, PersonalCenter user) {

    	AbSharedUtil.putString(context, "frostMoney", user.getFrostMoney());
        AbSharedUtil.putString(context, "overMoney", user.getOverMoney());
        AbSharedUtil.putString(context, "accruedMoney", user.getAccruedMoney());
        AbSharedUtil.putString(context, "cashMoney", user.getCashMoney());
        AbSharedUtil.putString(context, "bank", user.getBank());
        AbSharedUtil.putString(context, "cashPass", user.getCashPass());
    
    }
    
    public static String getUserInfo(Context context, String key) {

        return AbSharedUtil.getString(context, key);
    }


    /**
     * Falls back to defaultValue when the stored value is null or empty, so a stored empty string
     * cannot be told apart from a missing key.
     */
    public static String getUserInfo(Context context, String key, String defaultValue) {
        String result = getUserInfo(context, key);
        return !TextUtils.isEmpty(result) ? result : defaultValue;
    }


    /**
     * Writes any key directly, including keys the save methods also use, replacing their value.
     */
    public static void setUserInfo(Context context, String key, String value) {

    	AbSharedUtil.putString(context, key, value);
    }

    /**
     * A null token is ignored, leaving the previous one in place.
     */
    public static void saveToken(Context context, String token) {
        if (token != null) {
        	AbSharedUtil.putString(context, "token", token);
        }
    }
    /**
     * Stores under "tokens", separate from the "token" key used by saveToken; getTokens reads it
     * back.
     */
    public static void duanxToken(Context context, String token) {
        if (token != null) {
        	AbSharedUtil.putString(context, "tokens", token);
        }
    }
    public static String getToken(Context context) {

        return AbSharedUtil.getString(context, "token");
    }
    public static String getTokens(Context context) {

        return AbSharedUtil.getString(context, "tokens");
    }
    
    /**
     * Generic keys such as "id" and "num" share the namespace with every other saved field, so
     * another writer of the same key replaces them.
     */
    public static void saveIndexlist(Context context, IndexList indexList) {
       AbSharedUtil.putString(context, "id", indexList.getId());
       AbSharedUtil.putString(context, "taobao", indexList.getTaobao());
       AbSharedUtil.putString(context, "num", indexList.getNum());

	 }
    
    
    
    public static void saveIndexInfo(Context context, IndexInfo indexInfo) {
        AbSharedUtil.putString(context, "cg", indexInfo.getCg());
        AbSharedUtil.putString(context, "ztc", indexInfo.getZtc());
        AbSharedUtil.putString(context, "tkl", indexInfo.getTkl());
        AbSharedUtil.putString(context, "jhs", indexInfo.getJhs());
        AbSharedUtil.putString(context, "tqg", indexInfo.getTqg());
        AbSharedUtil.putString(context, "jdcg", indexInfo.getJdcg());
        AbSharedUtil.putString(context, "jdkc", indexInfo.getJdkc());
        // Uses the same key as savePersonalCenter, so this overwrites that value.
        AbSharedUtil.putString(context, "cashMoney", indexInfo.getCashMoney());
        AbSharedUtil.putString(context, "nowMoney", indexInfo.getNowMoney());
        AbSharedUtil.putString(context, "yesterMoney", indexInfo.getYesterMoney());
    }

}
