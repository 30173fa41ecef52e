/*
 * Fetches URLs synchronously through one shared OkHttp client and offers string helpers that cut a
 * URL down to its host or its scheme plus host. get is the core call; openStream, fetchBytes and
 * fetchString wrap it, print any exception and return null instead of throwing.
 */
package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import api.ApiRequest;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class NetUtils {

	/**
	 * Built once from a builder passed through ApiRequest.redirect, so every request made here
	 * shares that configuration and one OkHttp connection pool.
	 */
	public static final OkHttpClient CLIENT = ApiRequest.redirect(new OkHttpClient.Builder()).build();

	public static ResponseBody get(String u) throws IOException {
		// Blocks the calling thread, and HTTP error statuses do not throw, so a 404 body is
		// returned just like a 200 body.
		return CLIENT.newCall(new Request.Builder().url(u).build()).execute().body();
	}
	public static InputStream openStream(String u) {
		try {
		    // The caller owns the returned stream and must close it to release the connection.
		    return get(u).byteStream();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] fetchBytes(String u) {
		try {
		    return get(u).bytes();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public static String readStream(InputStream in) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder sb= new StringBuilder();
		try {
			try {
				String line;
				// Lines are joined without separators, so "a\nb" comes back as "ab"; on a read
				// error, whatever text was read so far is returned.
				while((line = reader.readLine()) != null) {
				    sb.append(line);
				}
			}catch (IOException e) {
			    e.printStackTrace();
			}
		}
		finally {
		    try {
		        in.close();
		    }catch (IOException e) {
		        e.printStackTrace();
		    }
		}
		return sb.toString(); 
	}

	public static String fetchString(String u) {
		try {
		    return get(u).string();
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public static String getHost(String url) {
		int startIndex = 0;
		int endIndex = -1;

		if(url.startsWith("http://")) {
			startIndex = 7;
			endIndex = url.indexOf("/", startIndex);
		} else if(url.startsWith("https://")) {
			startIndex = 8;
			endIndex = url.indexOf("/", startIndex);
		} else if(url.startsWith("ftp://")) {
			startIndex = 6;
			endIndex = url.indexOf("/", startIndex);
		}

		if(endIndex == -1) {
			return url.substring(startIndex);
		}

		return url.substring(startIndex, endIndex);
	}

	public static String getBaseUrl(String url) {
		int endIndex = -1;

		if(url.startsWith("http://")) {
			endIndex = url.indexOf("/", 7);
		} else if(url.startsWith("https://")) {
			endIndex = url.indexOf("/", 8);
		} else if(url.startsWith("ftp://")) {
			endIndex = url.indexOf("/", 6);
		}

		if(endIndex == -1) return url;

		return url.substring(0, endIndex);
	}
}
