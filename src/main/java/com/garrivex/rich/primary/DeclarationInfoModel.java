/*
 * Gson target for a notice's "dataObject" JSON. Each @SerializedName maps an upper-case
 * underscored key onto a field, and keys missing from the JSON leave their fields at 0 or null.
 * setData reads only NEWSTITLE, EDITDATE and NEWSCONTENT from attrs.
 */
package com.garrivex.rich.primary;

import com.google.gson.annotations.SerializedName;

public class DeclarationInfoModel {

    /**
     * All notice fields sit under the nested "attrs" object; a null attrs makes setData skip
     * filling the screen.
     */
    @SerializedName("attrs")
    public AttrsEntity attrs;

    public static class AttrsEntity {

        @SerializedName("SIGN")
        public int SIGN;
        @SerializedName("CLASS_ID")
        public int CLASSID;
        @SerializedName("ADDDATE")
        public ADDDATEEntity ADDDATE;
        @SerializedName("ID")
        public int ID;
        @SerializedName("NEWS_CONTENT")
        public String NEWSCONTENT;
        @SerializedName("ADDUSER")
        public String ADDUSER;
        @SerializedName("CLASS_NAME")
        public String CLASSNAME;
        /**
         * Fields typed Object accept any JSON value, so Gson fills them with whatever structure
         * the key holds.
         */
        @SerializedName("NEWS_IMG")
        public Object NEWSIMG;
        @SerializedName("EDITDATE")
        public String EDITDATE;
        @SerializedName("NEWS_TYPE")
        public int NEWSTYPE;
        @SerializedName("EDITUSER")
        public String EDITUSER;
        @SerializedName("NEWS_TITLE")
        public String NEWSTITLE;

        @SerializedName("NEWS_INTRO")
        public Object NEWSINTRO;
        @SerializedName("NEWS_LY")
        public Object NEWSLY;
        @SerializedName("NEWS_SORT")
        public Object NEWSSORT;
        @SerializedName("NEWS_CHICK")
        public Object NEWSCHICK;

        /**
         * Mirrors the nested object sent under "ADDDATE": one int per date and time component,
         * plus a long "time".
         */
        public static class ADDDATEEntity {

            @SerializedName("seconds")
            public int seconds;
            @SerializedName("timezoneOffset")
            public int timezoneOffset;
            @SerializedName("time")
            public long time;
            @SerializedName("month")
            public int month;
            @SerializedName("year")
            public int year;
            @SerializedName("date")
            public int date;
            @SerializedName("hours")
            public int hours;
            @SerializedName("minutes")
            public int minutes;
            @SerializedName("day")
            public int day;
            @SerializedName("nanos")
            public int nanos;
        }
    }
}
