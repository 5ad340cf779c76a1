/*
 * Static string helpers for network code: turning a map into a JSON body, joining values with
 * delimiters, labelling a task type, formatting money and time, and showing a toast for failed
 * requests.
 */
package com.garrivex.rich.netutils;

import android.content.Context;

import com.garrivex.rich.primary.MainConsts;
import com.zenqi.rich.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlUtils {
    /**
     * A null or empty map gives "{}"; otherwise each entry becomes a string property, e.g. {a=1}
     * gives {"a":"1"}.
     */
    public static String paramsToEntity(Map<String, String> map) throws JSONException {
        JSONObject jsondata = new JSONObject();
        if (map == null || map.keySet().size() == 0) {

        } else {
            for (String key : map.keySet()) {
                jsondata.put(key, map.get(key));
            }
        }
        return jsondata.toString();
    }

    public static void responseFailed(Context context, byte[] responseBody, Throwable error, int statusCode) {

        // Without a body the generic failure toast is shown; with a body, error must be non-null
        // because its trace is printed, and the toast text ends with statusCode.
        if (responseBody == null) {
            ToastUtil.shortToast(context, R.string.get_data_failed);
        } else {
            error.printStackTrace();
            ToastUtil.shortToast(context, context.getString(R.string.get_data_error_code) + statusCode);
        }

    }
    
   /**
    * Prefixes every value with "-": ("3","5") gives "-3-5", and no arguments give an empty result.
    */
   public static String sum(String ... nums){
	   String sum="";
	   for (String num : nums) {
		 sum +=("-"+num);
	}
	   return sum;
   }

   /**
    * Builds ",a,b" and drops the first character to give "a,b"; at least one value is required,
    * since with none substring(1, 0) throws.
    */
   public static String tupian(String ...nums){
	   String sum="";
	   for (String num : nums) {
	 		 sum +=(","+num);
	   	}
	   return sum.substring(1,sum.length());
   }
	/**
	 * The same comma join for a list, with the same minimum of one element; image below works
	 * identically.
	 */
	public static String text(List<String> list){
		String sum="";
		for (String num : list) {
			sum +=(","+num);
		}
		return sum.substring(1,sum.length());
	}
   
	public static String image(List<String> list){
		String sum="";
		for (String num : list) {
			sum +=(","+num);
		}
		return sum.substring(1,sum.length());
	}
	
	 /**
	  * type must be non-null, since equals is called on it; an unmatched type returns an empty
	  * name.
	  */
	 public static String typeString(String type) {
	        String name="";
		         if (type.equals(MainConsts.TASK_TYPE_TB_NORMAL)) {//无线收藏
		        	name="无线收藏";
				}else if (type.equals(MainConsts.TASK_TYPE_TB_COMMEND)) {//淘口令
					name="淘口令";
				}else if (type.equals(MainConsts.TASK_TYPE_TB_PROFIT)) {//聚划算
					name="聚划算";
				}else if (type.equals(MainConsts.TASK_TYPE_TB_RUSH)) {//淘抢购
					name="淘抢购";
				}else if (type.equals(MainConsts.TASK_TYPE_TB_DIRECT)) {//直通车
					name="直通车";
				}
		         return name;
	 }
	 
	 /**
	     * 转换成两位小数
	     *
	     */
	    public static String moneyTorid(String amount) {
	    	// Thousands separators are removed before parsing: "1,234.5" becomes 1234.5 and then
	    	// "1234.50". Non-numeric input throws NumberFormatException, and the decimal separator
	    	// follows the default locale.
	    	Double value = Double.valueOf(amount.replace(",",""));
	        double money = Double.valueOf("" + value);
	        return String.format("%.2f", money);
	    }
	    
	 /**
	     * 时间格式
	     *
	     */
	    public static String getCurrentTime(String pattern) {
	        Date date = new Date();
	        SimpleDateFormat sdf;
	        sdf = new SimpleDateFormat(pattern, Locale.getDefault());
	        return sdf.format(date);
	    }
	    public static String getCurrentTime() {
	    // The default pattern puts two spaces between the date and the time.
	    return getCurrentTime("yyyy-MM-dd  HH:mm:ss");
	 }
	        
}
