/*
 * Static string helpers for display. Two of them normalise or group amount strings, and the rest
 * mask card-number-like strings by keeping some characters and turning the others into asterisks.
 * Each method uses only its argument and keeps no state, so they can be called in any order.
 */
package com.garrivex.rich.view;

import android.text.TextUtils;

public class UrlUtils {

    /**
     * Strips grouping commas and reformats to two decimals, so "1,234.5" gives "1234.50";
     * Double.valueOf throws NumberFormatException on text that is not a number.
     */
    public static String  moneyTorid(String money){
        money = money.replace(",", "");
        return String.format("%.2f",Double.valueOf(money));
    };


    /**
     * Inserts a comma every three digits in the integer part and adds back any fractional part
     * unchanged, so "1234567.89" gives "1,234,567.89".
     */
    public static String moneyToFormat(String money){
        String last = "";
        String reversed = "";
        String ownMoney = "";
        String ownMoneySu = "";
        if (money.indexOf(".") == -1) {
            ownMoney = money;
        } else {
            ownMoney = money.substring(0, money.indexOf("."));
            ownMoneySu = money.substring(money.indexOf("."), money.length());
        }
        // Grouping runs on the reversed digits so that groups of three are counted from the units
        // end.
        reversed = new StringBuilder(ownMoney).reverse().toString();

        for (int i = 0; i < reversed.length(); i++) {
            // When fewer than three characters remain, the rest is added without a comma; for
            // "1234567", reversed as "7654321", i=2 adds "1" after "765,432,".
            if ((i * 3 + 3) > reversed.length()) {
                last += reversed.substring(i * 3, reversed.length());
                break;
            }
            last += reversed.substring(i * 3, i * 3 + 3) + ",";
        }
        // When the length is a multiple of three, the loop adds a comma before it breaks on an
        // empty tail, so "654321" builds "654,321," and the comma is trimmed here.
        if (last.endsWith(",")) {
            last = last.substring(0, last.length() - 1);
        }
        return new StringBuilder(last).reverse().toString()+ownMoneySu;
    }

    /**
     * For input longer than twelve characters, returns the fixed mask "**** **** **** " followed
     * by the last four characters; shorter input comes back as is.
     */
    public static String getStars3(String amount) {
        String result = "";
        if(amount.length()>12){
            StringBuffer sb = new StringBuffer();
            String starsX ="";
            String stars = amount.substring(1, amount.length()-4);
            stars = stars.replaceAll(stars, "**** **** **** ");
            String endsX = amount.substring(amount.length() - 4, amount.length());
            sb.append(starsX).append(stars).append(endsX);
            result = sb.toString();
        }else {
            result = amount;
        }
        return result;
    }

    /**
     * Input longer than twelve characters is cut to its last four characters; shorter input comes
     * back unchanged.
     */
    public static String getStars7(String amount) {
        String result = "";
        if(amount.length()>12){
            StringBuffer sb = new StringBuffer();
            String endsX = amount.substring(amount.length() - 4, amount.length());
            sb.append(endsX);
            result = sb.toString();
        }else {
            result = amount;
        }
        return result;
    }
    /**
     * For input longer than eight characters, keeps the first four and last four and puts exactly
     * eight asterisks between them whatever the middle length, so "6222021234567890" gives
     * "6222********7890".
     */
    public static String getStars(String amount) {
        String result = "";
        if(amount.length()>8){
            StringBuffer sb = new StringBuffer();
            String starsX = amount.substring(0, 4);
            String stars = amount.substring(4, amount.length()-4);
            stars = stars.replaceAll(stars, "********");
            String endsX = amount.substring(amount.length() - 4, amount.length());
            sb.append(starsX).append(stars).append(endsX);
            result = sb.toString();
        }else {
            result = amount;
        }
        return result;
    }

    /**
     * Has the same shape as getStars but puts four asterisks in the middle, and null gives an
     * empty string.
     */
    public static String getStars1(String amount) {
        String result = "";
        if(amount==null){
            result = "";
        }else {
            if(amount.length()>8){
                StringBuffer sb = new StringBuffer();
                String starsX = amount.substring(0, 4);
                String stars = amount.substring(4, amount.length()-4);
                stars = stars.replaceAll(stars, "****");
                String endsX = amount.substring(amount.length() - 4, amount.length());
                sb.append(starsX).append(stars).append(endsX);
                result = sb.toString();
            }else {
                result = amount;
            }
        }

        return result;
    }

    /**
     * Replaces only the first and last characters with asterisks and keeps the middle, so "abcd"
     * gives "*bc*"; null or empty input gives "", and one character gives "**" because it is
     * masked as both first and last.
     */
    public static String getStarsma(String amount) {
        StringBuffer sb = new StringBuffer();
        String starsX = "";
        if(TextUtils.isEmpty(amount)){
            return "";
        }else {
            starsX = amount.substring(0, 1);
            String endsX = amount.substring(amount.length() - 1, amount.length());
            endsX = endsX.replaceAll(endsX, "*");
            starsX = starsX.replaceAll(starsX, "*");
            String stars = "";
            if(amount.length()>1){
                stars = amount.substring(1, amount.length()-1);
                
            }
            sb.append(starsX).append(stars).append(endsX);
            return sb.toString();
        }
    }
}
