/*
 * Maps the chapter-list reply: the chapters sit in data.list as ChildrenBean trees, beside the
 * result code and the msg and errorMsg texts. Only getters exist, so the values come from whatever
 * fills the fields.
 */
package com.elnoren.mobile.downloadspecial.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's chapter list: {result, data:{list:[chapter]}}.
 */
public class ChapterItem {
    private int result;

    private Data data;

    public int getResult() {
        return result;
    }

    public Data getData() {
        return data;
    }

    /**
     * Matches the reply's data object; getList gives the top chapters, and each one carries its
     * own children.
     */
    public static class Data {

        private ArrayList<ChildrenBean> list;

        public ArrayList<ChildrenBean> getList() {
            return list;
        }
    }

    private String msg;

    private String errorMsg;

    public String getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
