/*
 * Turns a scanned code into a book download on the shelf. onCreate reads the "CaptureIsbn" extra,
 * prepares the shelf DAO and the download provider, and calls startLoading; onLoading then picks
 * one of three formats: a "GEDE:" link, a "BORROWMACHINE:" payload, or a plain ISBN. handleIsbn
 * fetches the book's JSON, resolves redirects, skips books already on the shelf and builds a Book.
 * prepareBookDownload then posts MSG_SHOW_BOOK, so downloadBook runs on resultHandler's thread.
 * Every user-visible outcome goes through resultHandler. The isCancelled flag, set by onStop and
 * onBackPressed, stops handleIsbn at entry.
 */
package com.elnoren.mobile.scan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bookshelf.BookShelfDao;

import bookshelfimpl.BookShelfDaoImpl;

import com.elnoren.android.log.AppLogger;
import com.elnoren.android.widget.ToastUtils;
import com.elnoren.document.Book;
import com.elnoren.download.book.BookDownloadProvider;
import com.elnoren.pathserver.LoadingActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.util.Security;
import com.fanzhou.R;
import com.fanzhou.bookstore.document.OpdsLoginInfo;
import com.fanzhou.document.SearchResultInfo;

import download.DownloadCallback;

import httpclient.HttpRequest;

import isbnsearch.BookSearchTask;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import common.NetworkUtils2;

import okhttp3.Response;

import opds.OpdsLoginDao;

import org.json.JSONException;
import org.json.JSONObject;

import params.ParamsConverter;

import auth.AuthConfig;
import reader.ScheduleLogger;

import util.BookKeyUtil;
import util.CryptoUtil;
import util.HttpUtils;
import util.PrioritySelectDialog;
import util.ScheduleManager;
import util.StringUtils2;

public class CaptureISBNLoading extends LoadingActivity {

	public String scanResult;

	public BookSearchTask requestTask;

	public SearchResultInfo searchResult;

	/**
	 * Checked only at the start of handleIsbn, so work already past that point continues.
	 */
	public boolean isCancelled = false;

	public BookShelfDao bookDownloader;

	public OpdsLoginDao loginInfoProvider;

	public BookDownloadProvider bookProvider;

	/**
	 * Created on the first downloadBook call and reused afterwards; onDestroy unregisters it under
	 * its book's ssid.
	 */
	public BookDownloadCallback downloadListener;

	/**
	 * Codes for resultHandler. The three "no result" and "no network" codes also finish the
	 * activity, while MSG_ERROR and MSG_TOAST only show a toast.
	 */
	public static final int MSG_NO_RESULT = 0x0;
	public static final int MSG_NO_NETWORK = 0x1;
	public static final int MSG_NO_NETWORK_FINISH = 0x2;
	public static final int MSG_ERROR = 0x3;
	public static final int MSG_SHOW_BOOK = 0x4;
	public static final int MSG_TOAST = 0x5;

	/**
	 * A Handler built with no arguments uses the creating thread's Looper, and activities are
	 * created on the main thread. Code posting through obtainMessage(...).sendToTarget() therefore
	 * gets its toasts and downloadBook calls run on the main thread.
	 */
	public Handler resultHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case MSG_NO_RESULT: {
					ToastUtils.makeText(CaptureISBNLoading.this,
							"抱歉，没有查到此书！").show();
					finish();
					break;
				}
				case MSG_NO_NETWORK: {
					ToastUtils.makeText(CaptureISBNLoading.this,
							R.string.message_no_network).show();
					finish();
					break;
				}
				case MSG_NO_NETWORK_FINISH: {
					ToastUtils.makeText(CaptureISBNLoading.this,
							R.string.no_network).show();
					finish();
					break;
				}
				// The message object must be non-null because toString is called on it.
				case MSG_ERROR: {
					ToastUtils.makeText(CaptureISBNLoading.this,
							msg.obj.toString()).show();
					break;
				}
				case MSG_SHOW_BOOK: {
					Book book = (Book) msg.obj;
					downloadBook(book);
					break;
				}
				case MSG_TOAST: {
					ToastUtils.makeText(CaptureISBNLoading.this,
							msg.obj.toString()).show();
					break;
				}
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bookDownloader = new BookShelfDaoImpl(this);
		scanResult = getIntent().getStringExtra("CaptureIsbn");
		this.searchResult = new SearchResultInfo();
		bookProvider = new BookDownloadProvider();
		// The provider is only initialised here; prepareBookDownload and downloadBook start it
		// when needed.
		bookProvider.init(this);
		startLoading();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		// Both the flag and the running search task are stopped, so a pending handleIsbn call
		// returns early.
		this.isCancelled = true;
		if (this.requestTask != null) {
			this.requestTask.cancel();
		}
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		this.isCancelled = true;
		if (this.requestTask != null) {
			this.requestTask.cancel();
		}
		finish();
	}

	@Override
	public void onDestroy() {
		// Teardown closes the login DAO, removes the download listener under its ssid string, then
		// releases the provider.
		if (loginInfoProvider != null) {
			loginInfoProvider.close();
		}
		if(downloadListener != null){// 删除下载监听器
			String ssid = String.valueOf(downloadListener.book.ssid);
			bookProvider.removeListener(ssid, downloadListener);
		}
		bookProvider.release();
		super.onDestroy();
	}
	
	@Override
	public int onLoading(Intent arg) {
		// For "GEDE:", everything after the five-character marker is kept, so
		// "xGEDE:host/p/12.html" becomes "host/p/12.html". buildKeyUrl then turns it into a signed
		// request URL.
		if (scanResult.contains("GEDE:")) {
			int index = scanResult.indexOf("GEDE:");
			if (index > -1) {
				scanResult = scanResult.substring(index + 5);
				String key = buildKeyUrl(scanResult);
				if (StringUtils2.isEmpty(key)) {
					return 0;
				} else {
					// URL格式解析图书资源
					return handleIsbn(key);
				}
			}
		} else if (scanResult.contains("BORROWMACHINE:")) {
			int index = this.scanResult.indexOf("BORROWMACHINE:");
			if (index > -1) {
				// The substring keeps the marker, which replace then strips. The decoded result is
				// used directly as the request URL in handleIsbn.
				scanResult = scanResult.substring(index);
				Security se = new Security();
				String key = se.Decode(scanResult.replace("BORROWMACHINE:", ""), "BORROW_MACHINE_KEY_PLACEHOLDER", 0);
				return handleIsbn(key);
			}
		}
		// ISBN码解析图书资源
		if (TextUtils.isEmpty(AccountManager.getInstance().getAccount().getFid())) return 0;
		// normalizeIsbn returns null for input that is not a valid ISBN, which produces a toast.
		scanResult = PrioritySelectDialog.normalizeIsbn(scanResult);
		if (scanResult == null) {
			this.resultHandler.obtainMessage(MSG_TOAST, "ISBN不合法").sendToTarget();
			return 0;
		}
		// 使用ISBN接口获取图书资源
		this.requestTask = new BookSearchTask(CaptureISBNLoading.this);
		List<SearchResultInfo> results = null;
		try {
			// A thrown search posts MSG_NO_RESULT. An empty result list posts nothing, and only
			// the first result is passed on.
			results = this.requestTask.search(scanResult, "");
		} catch (Exception e) {
			e.printStackTrace();
			this.resultHandler.obtainMessage(MSG_NO_RESULT).sendToTarget();
		}
		if (results != null && results.size() > 0) {
			final SearchResultInfo result = results.get(0);
			startSearch(result);
		}
		return 0;
	}
	
	public final void startSearch(final SearchResultInfo result) {
		new Thread() {

			@Override
			public void run() {
			}

		}.start();
	}

	/**
	 * Follows only 302 responses, recursing on each Location header. A chain A to B to C returns
	 * C. Any other status, a missing header or an exception returns the URL at that level.
	 */
	public final String resolveRedirect(String pdzUrl) {
		try (Response response = HttpRequest.with(pdzUrl).get().followRedirects(false).build().execute()) {
			if (response.code() == 302) {
				String location = response.header("Location");
				if (location != null) {
					return resolveRedirect(location);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pdzUrl;
	}

	/**
	 * Returns 1 when the book is already on the shelf or its download has been queued, and 0
	 * otherwise. Failures reach the user through resultHandler. Redirects are resolved before the
	 * shelf key is built, so duplicate checks use the final URL.
	 */
	public final int handleIsbn(String key) {
		if (isCancelled || StringUtils2.isEmpty(key))
			return 0;
		// 判断是否有网络
		if (!NetworkUtils2.isNetworkAvailable(getApplicationContext())) {
			resultHandler.obtainMessage(MSG_NO_NETWORK).sendToTarget();
			return 0;
		}
		// 网络请求接口解析图书资源
		int result = fetchBookInfo(key, searchResult);
		// A zero result with a server errorMsg (stored through setQiHao) shows that message;
		// otherwise the user sees the generic no-result toast.
		if (result == 0) {
			if (!StringUtils2.isEmpty(searchResult.getQiHao())) {
				resultHandler.obtainMessage(MSG_ERROR, searchResult.getQiHao())
						.sendToTarget();
			} else {
				resultHandler.obtainMessage(MSG_NO_RESULT).sendToTarget();
			}
			return 0;
		}
		searchResult.setPdfUrl(this.resolveRedirect(searchResult.getPdfUrl()));// 重定向转换
		// 查询本地图书资源是否存在
		String key2 = BookKeyUtil.buildKey( searchResult.getCoverUrl(), searchResult.getPdfUrl());// 检查重复
		if(bookDownloader.isExist(key2)){// 通过key检查重复
			return 1;
		}
		String ssid;
		// The ssid prefers the server's bookNum and otherwise is derived from the resolved PDF
		// URL.
		if (!StringUtils2.isEmpty(searchResult.getSsnum())) {
			ssid = searchResult.getSsnum();
		} else {
			ssid = BookKeyUtil.getSsidFromUrl(searchResult.getPdfUrl());
		}
		if(bookDownloader.isExist(ssid)){// 通过ssnum检查重复
			return 1;
		}
		Book book = new Book();
		book.book_source = 3;
		book.setSsid(ssid);
		book.title = searchResult.getTitle();
		book.bookProtocol = searchResult.getPdfUrl();
		book.bookType = detectBookType(searchResult.getPdfUrl());
		book.cover = searchResult.getCoverUrl();
		book.pageUrl = searchResult.getReferenceUrl();
		boolean success = prepareBookDownload(book, searchResult.getPdfUrl());
		if (!success) {
			resultHandler.obtainMessage(MSG_ERROR, "下载失败").sendToTarget();
			return 0;
		}
		return 1;
	}

	/**
	 * The extension is the text from the last dot anywhere in the URL, dot included, so
	 * ".../b.pdf" yields ".pdf". With no dot, or when Book.getBookType returns -1, the type is 2.
	 */
	public final int detectBookType(String url) {
		String fileExt = null;
		if (!StringUtils2.isEmpty(url)) {
			int index = url.lastIndexOf(".");
			if (index > -1) {
				fileExt = url.substring(index);
			}
		}
		int bookType = -1;
		if (fileExt != null) {
			bookType = Book.getBookType(fileExt);
		}
		return bookType == -1 ? 2 : bookType;
	}

	/**
	 * Expects JSON whose "result" is 1 with a "msg" object, from which it copies bookNum, author,
	 * title, cover, path and referenceUrl. Any other result stores "errorMsg" through setQiHao. A
	 * null response or a JSONException thrown before "result" is read yields 0.
	 */
	public static int fetchBookInfo(String interfaceUrl, SearchResultInfo result) {
		// 通过接口解析资源
		String response = HttpUtils.get(interfaceUrl);
		if (response == null)
			return 0;
		int ret = 0;
		try {
			JSONObject json = new JSONObject(response);
			ret = json.optInt("result",0);
			if (ret == 1) {
				JSONObject msg = json.getJSONObject("msg");
				result.setSsnum(msg.optString("bookNum"));
				result.setAuthor(msg.optString("author"));
				result.setTitle(msg.optString("title"));
				result.setCoverUrl(msg.optString("cover"));
				result.setPdfUrl(msg.optString("path"));
				result.setReferenceUrl(msg.optString("referenceUrl"));
			} else {
				result.setQiHao(json.optString("errorMsg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * The book number is taken between the last '/' and the first ".h", so "host/book/12345.html"
	 * gives "12345". bookNum, '&' and the current millis are encrypted, URL-encoded and appended
	 * as the key parameter. It is joined with '&' when the string already contains "m=", "c=" or
	 * '?', and with '?' otherwise. No book number returns "".
	 */
	public final String buildKeyUrl(String string) {
		try {
			string = URLDecoder.decode(string, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String bookNum = "";
		int begin = string.lastIndexOf("/");
		int end = string.indexOf(".h");
		begin = begin + 1;
		if (begin > -1 && end > begin) {
			bookNum = string.substring(begin, end);
		}
		if (StringUtils2.isEmpty(bookNum))
			return "";
		String timeTap = String.valueOf(System.currentTimeMillis());
		if (StringUtils2.isEmpty(timeTap))
			return "";
		String key = "";
		try {
			String prvKey = CryptoUtil.encrypt(bookNum + "&" + timeTap, "BOOK_KEY_PLACEHOLDER");
			if (!StringUtils2.isEmpty(prvKey)) {
				key = URLEncoder.encode(prvKey, "utf-8");
				key = "http://"
						+ string
						+ (string.contains("m=") || string.contains("c=")
								|| string.contains("?") ? "&" : "?")
						+ "key="
						+ key;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return key;
	}

	/**
	 * Needs a non-empty ssid, or it returns false. Each saved login's host is its mainUrl from the
	 * first dot on, so "a.b.c" gives ".b.c". Every login whose host appears in the book URL is
	 * copied into AuthConfig, and later matches overwrite earlier ones. It returns true once
	 * MSG_SHOW_BOOK is posted, before the download itself begins.
	 */
	public final boolean prepareBookDownload(final Book book, final String url) {
		ScheduleManager.prepare(getApplicationContext());
		if (!TextUtils.isEmpty(book.ssid)) {
			if (loginInfoProvider == null) {
				loginInfoProvider = new OpdsLoginDao(getApplicationContext());
			}
			List<OpdsLoginInfo> loginInfoList = loginInfoProvider.getAll();
			for (Iterator<OpdsLoginInfo> iterator = loginInfoList.iterator(); iterator
					.hasNext(); ) {
				OpdsLoginInfo opdsLoginInfo = iterator.next();
				int index = opdsLoginInfo.getMainUrl().indexOf(".");
				String host = opdsLoginInfo.getMainUrl().substring(index);

				if (book.bookProtocol.contains(host)) {
					AuthConfig.username = opdsLoginInfo.getUsername();
					AuthConfig.password = opdsLoginInfo.getPassword();
				}
			}
			book.pdzUrl = url;
			// Repeats init and start until the provider reports that it has started.
			while (!bookProvider.isStarted()) {
				bookProvider.init(this);
				bookProvider.start();
			}
			resultHandler.obtainMessage(MSG_SHOW_BOOK, book).sendToTarget();
			return true;
		}
		return false;
	}

	/**
	 * Runs from resultHandler. The listener is created only once, so onDestroy unregisters the
	 * first book's callback. The cover, when present, is saved to the path from
	 * ScheduleLogger.getCoverFile, and a book record is stored last.
	 */
	public final void downloadBook(final Book book) {
		if (!bookProvider.isStarted()) {
			bookProvider.init(this);
			bookProvider.start();
		}
		// 开始下载
		if (downloadListener == null) {
			downloadListener = new BookDownloadCallback(book);
		}
		bookProvider.download(book, bookDownloader, downloadListener);
		if (!TextUtils.isEmpty(searchResult.getCoverUrl())) {
			String logo = searchResult.getCoverUrl();
			AppLogger.getInstance().d("scan", logo);
			bookProvider.downloadCover(this, String.valueOf(book.ssid), searchResult.getCoverUrl(),
					ScheduleLogger.getCoverFile(this, book).getAbsolutePath());
		}
		ScheduleManager.saveBookRecord(this, ParamsConverter.convert(book.toNameValuePairs()));
	}

	/**
	 * Logs the start, and on completion sends a local broadcast with a fixed action so in-app
	 * receivers can refresh.
	 */
	public class BookDownloadCallback extends DownloadCallback {
		public Book book;

		public BookDownloadCallback(Book book) {
			this.book = book;
		}

		@Override
		public void onStart(String bookInfo) {
			AppLogger.getInstance().d("scan", "onStart()");
		}

		@Override
		public void onCompleted(String bookInfo) {
			Intent intent = new Intent();
			intent.setAction("com.superlib.opds.downloaded");
			LocalBroadcastManager.getInstance(CaptureISBNLoading.this).sendBroadcast(intent);
		}
	}
}
