package com.elnoren.mobile.downloadspecial.bean;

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

    public static class Data {

        private List<ChildrenBean> list;

        public List<ChildrenBean> getList() {
            return list;
        }
    }
}
