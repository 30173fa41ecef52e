/*
 * Fetches a chapter list by HTTP GET on url, parses the JSON into a ChapterItem with Gson, and
 * reports to an optional ChapterListListener: start before the work, onSuccess with the data list
 * and message when the result equals RESULT_SUCCESS, and error otherwise. The listener must be set
 * before the task runs, or start is never called.
 */
package com.elnoren.mobile.downloadspecial;

import com.elnoren.mobile.downloadspecial.bean.ChapterItem;
import com.elnoren.mobile.downloadspecial.bean.ChildrenBean;
import com.fanzhou.task.MyAsyncTask;

import java.util.ArrayList;

import util.HttpUtils;
import util.StringUtils2;
import json.GsonHelper;

public class ChapterListTask extends MyAsyncTask<Void, String, ChapterItem>{
	public String url;
	public static final int RESULT_SUCCESS = 1;
	public ChapterListListener listener;
	
	public ChapterListTask(String url) {
		this.url = url;
	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		if(listener != null){
			listener.start();
		}
	}
	
	@Override
	public ChapterItem doInBackground(Void... params) {
		// A blank url or an empty response returns null, which onPostExecute turns into the fixed
		// failure message.
		if(StringUtils2.isEmpty(url)){
			return null;
		}
		String response = HttpUtils.get(url);
		if(StringUtils2.isEmpty(response)){
			return null;
		}
		return GsonHelper.getInstance().fromJson(response, ChapterItem.class);
	}
	
	@Override
	public void onPostExecute(ChapterItem item) {
		super.onPostExecute(item);
		if(item != null){
			// Any result other than 1 passes the server's own error message to the listener.
			if(item.getResult() == RESULT_SUCCESS){
				if(listener != null){
					listener.onSuccess(item.getData().getList(), item.getMsg());
				}
			}else{
				if(listener != null){
					listener.error(item.getErrorMsg());
				}
			}
		}else{
			if(listener != null){
				listener.error("获取章节列表失败!!!");
			}
		}
	}

	public void setListener(ChapterListListener listener) {
		this.listener = listener;
	}
	
	public static interface ChapterListListener{
		public void start();
		public void error(String errorMsg);
		public void onSuccess(ArrayList<ChildrenBean> list, String msg);
	}
}
