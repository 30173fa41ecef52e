/*
 * Parcelable holder for a notice's extra parameters, an int flag plus a raw JSON string that
 * getCourseId parses on demand to pull out one nested value. Parcelling writes and reads the two
 * fields in one fixed order.
 */
package com.elnoren.mobile.notify.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import util.StringUtils2;

public class ExtendParam implements Parcelable {
    private int showRead;//是否展示已读
    private String cparams;//由client来解析

    /**
     * Returns courseId only when funConfig.funTag is 1 and a content object carries that key. For
     * example, {"funConfig":{"funTag":1,"content":{"courseId":"42"}}} gives "42", and the same
     * text with funTag 2 gives "".
     */
    public String getCourseId(){
        if(StringUtils2.isEmpty(cparams)){
            return "";
        }else{
            try {
                JSONObject jsonObject=new JSONObject(cparams);
                JSONObject funConfig=jsonObject.optJSONObject("funConfig");
                if(funConfig.optInt("funTag")==1){
                    JSONObject content=funConfig.optJSONObject("content");
                    if(content!=null&&content.has("courseId")){
                        return content.optString("courseId");
                    }
                }
            }catch (Exception e){
                // Any exception while reading the JSON is printed, and control falls through to
                // the empty-string return, so malformed cparams also yields "".
                e.printStackTrace();
            }
        }
        return "";
    }

    public String getCparams() {
        return cparams;
    }

    public int getShowRead() {
        return showRead;
    }

    public void setCparams(String cparams) {
        this.cparams = cparams;
    }

    public void setShowRead(int showRead) {
        this.showRead = showRead;
    }

    /**------------------------------------------Parcelable------------------------------------------------**/

    public int describeContents() {
        return 0;
    }

    /**
     * Writes showRead and then cparams; the Parcel constructor must read them back in this same
     * order.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(showRead);
        parcel.writeString(cparams);
    }

    public ExtendParam() {
    }

    public ExtendParam(Parcel in) {
        showRead = in.readInt();
        cparams = in.readString();
    }

    public static final Creator<ExtendParam> CREATOR = new Creator<ExtendParam>() {
        public ExtendParam createFromParcel(Parcel source) {
            return new ExtendParam(source);
        }

        public ExtendParam[] newArray(int size) {
            return new ExtendParam[size];
        }
    };
}
