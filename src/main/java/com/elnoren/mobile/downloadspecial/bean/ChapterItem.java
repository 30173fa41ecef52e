package com.elnoren.mobile.downloadspecial.bean;

import java.util.ArrayList;

/**
 * A chapter list reply: {result, msg, errorMsg, data:{list:[chapter]}}.
 */
public class ChapterItem {

    private int result;
    private String msg;
    private String errorMsg;
    private Data data;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private ArrayList<ChildrenBean> list;

        public ArrayList<ChildrenBean> getList() {
            return list;
        }
    }
}
