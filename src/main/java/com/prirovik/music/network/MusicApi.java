/*
 * Builds ApiCall requests for audio lists, category lists, search and log upload. The fetch calls
 * share one pipeline from apiCall, applied in order: a platform header interceptor, gzip decoding,
 * envelope parsing into the given type, and link header handling. Each call then adds its URL,
 * callback and data checker. The log call skips that pipeline and sends the BaseLog as a JSON
 * body.
 */
package com.prirovik.music.network;

import com.google.gson.reflect.TypeToken;
import com.prirovik.http.ApiCall;
import com.prirovik.http.beans.ListResponse2;
import com.prirovik.http.middle.DataChecker;
import com.prirovik.http.middle.EnvelopeParser;
import com.prirovik.http.middle.GzipDecoder;
import com.prirovik.http.middle.JsonBodyEncoder;
import com.prirovik.http.middle.LinkHeaderHandler;
import com.prirovik.http.middle.PlatformHeaderInterceptor;
import com.prirovik.http.request.ResponseCallback;
import com.prirovik.http.response.PageListResponseBase2;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.beans.AudioCategory;
import com.prirovik.music.beans.BaseLog;

public class MusicApi {
	public static ApiCall audioList(String url, ResponseCallback callback) {
		ApiCall apiCall = apiCall(new TypeToken<PageListResponseBase2<Audio>>() {
		});
		// max-stale of 24*60*60/12 = 7200 seconds allows a cached response up to two hours stale
		// to be used.
		apiCall.url(url)
				.callback(callback)
				.dataChecker(DataChecker.AUDIO_PAGE_LIST)
				.header("Cache-Control", cacheControl(24 * 60 * 60 / 12));
		return apiCall;
	}

	public static ApiCall categoryList(String url, ResponseCallback callback) {
		ApiCall apiCall = apiCall(new TypeToken<PageListResponseBase2<AudioCategory>>() {
		});
		apiCall.url(url)
				.callback(callback)
				.dataChecker(DataChecker.AUDIO_CATEGORY_PAGE_LIST)
				.header("Cache-Control", cacheControl(24 * 60 * 60 / 12));
		return apiCall;
	}

	private static String cacheControl(int s) {
		return "max-stale=" + s;
	}

	public static ApiCall search(String key, ResponseCallback callback) {
		String url = ApiUrls.searchUrl(key);
		// Search uses ListResponse2 instead of the paged type and sets no cache header.
		ApiCall apiCall = apiCall(new TypeToken<ListResponse2<Audio>>() {
		});
		apiCall.url(url)
				.dataChecker(DataChecker.AUDIO_LIST)
				.callback(callback);
		return apiCall;
	}

	/**
	 * The TypeToken keeps the generic response type, which erasure would otherwise lose, so the
	 * envelope parser can read the data into it.
	 */
	public static <T> ApiCall apiCall(TypeToken<T> token) {
		return new ApiCall()
				.addInterceptor(new PlatformHeaderInterceptor())
				.then(new GzipDecoder())
				.then(new EnvelopeParser(token))
				.then(new LinkHeaderHandler());
	}

	public static ApiCall logSearch(BaseLog baseLog, ResponseCallback callback) {
		String url = ApiUrls.logUrl();
		ApiCall apiCall = new ApiCall();
		apiCall.headers().header("Content-Type", "application/json; charset=utf-8")
				.addInterceptor(new PlatformHeaderInterceptor())
				.addInterceptor(new JsonBodyEncoder());
		// The body checker is cleared and the log object becomes the request body.
		apiCall.bodyChecker(null)
				.url(url)
				.body(baseLog)
				.callback(callback);
		return apiCall;

	}
}
