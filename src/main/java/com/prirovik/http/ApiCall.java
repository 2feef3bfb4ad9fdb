/*
 * Runs one HTTP request through a fixed pipeline and hands the result to a callback on a looper
 * thread. The builder methods only record settings; execute copies them into a Request, and send
 * runs on a pooled worker. send calls the request interceptors, the OkHttp call, then the
 * then-interceptors, the data checker and the body checker, each of which may change the shared
 * Response. Any exception along the way becomes the response's LoadError instead of escaping, so
 * send always returns a response to post.
 */
package com.prirovik.http;

import android.os.Handler;
import android.os.Looper;

import com.prirovik.http.middle.BodyChecker;
import com.prirovik.http.middle.DataChecker;
import com.prirovik.http.request.ResponseCallback;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP call: request interceptors, the network on a worker thread, then the response
 * interceptors (the then-list, the data checker, the body checker) and the callback on the
 * looper of the thread that called execute.
 */
public class ApiCall {
  /**
   * One client and one thread pool are shared by every ApiCall.
   */
  private static final OkHttpClient CLIENT = new OkHttpClient();
  private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

  private String url;
  private ResponseCallback callback;
  private final Map<String, String> headers = new LinkedHashMap<>();
  private final List<Interceptor> interceptors = new ArrayList<>();
  private final List<Interceptor> thens = new ArrayList<>();
  private DataChecker dataChecker;
  private BodyChecker bodyChecker = new BodyChecker();
  private Object body;
  /**
   * Both fields cross threads: canceled is read by the posted callback, and call is set by the
   * worker and read by cancel.
   */
  private volatile boolean canceled;
  private volatile Call call;

  public ApiCall url(String url) {
    this.url = url;
    return this;
  }

  public ApiCall callback(ResponseCallback callback) {
    this.callback = callback;
    return this;
  }

  public ApiCall headers() {
    return this;
  }

  public ApiCall header(String name, String value) {
    headers.put(name, value);
    return this;
  }

  public ApiCall addInterceptor(Interceptor interceptor) {
    interceptors.add(interceptor);
    return this;
  }

  public ApiCall then(Interceptor interceptor) {
    thens.add(interceptor);
    return this;
  }

  public ApiCall dataChecker(DataChecker dataChecker) {
    this.dataChecker = dataChecker;
    return this;
  }

  public ApiCall bodyChecker(BodyChecker bodyChecker) {
    this.bodyChecker = bodyChecker;
    return this;
  }

  public ApiCall body(Object body) {
    this.body = body;
    return this;
  }

  public void execute() {
    Looper looper = Looper.myLooper();
    // A thread without a looper gets its callback on the main thread.
    final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    final Request request = new Request(url);
    // Headers are copied now, so header calls made after execute do not reach this request.
    request.getHeaders().putAll(headers);
    request.setBody(body);
    EXECUTOR.execute(new Runnable() {
      @Override
      public void run() {
        final Response response = send(request);
        handler.post(new Runnable() {
          @Override
          public void run() {
            // Cancelling after the response was posted, but before this runs, still suppresses the
            // callback.
            if (!canceled && callback != null) {
              callback.onResponse(request, response);
            }
          }
        });
      }
    });
  }

  public void cancel() {
    canceled = true;
    Call c = call;
    if (c != null) {
      c.cancel();
    }
  }

  private Response send(Request request) {
    Response response = new Response();
    try {
      for (Interceptor interceptor : interceptors) {
        interceptor.process(request, response);
      }
      // Request interceptors have already run, so headers they added are part of the built
      // request.
      com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder()
          .url(request.getUrl());
      for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
        builder.header(header.getKey(), header.getValue());
      }
      if (request.getBody() != null) {
        String contentType = request.getHeader("Content-Type");
        // A body must be a byte[] at this point; otherwise the cast throws and becomes the
        // response error. Having a body makes the request a POST.
        builder.post(RequestBody.create(contentType != null ? MediaType.parse(contentType) : null,
            (byte[]) request.getBody()));
      }
      call = CLIENT.newCall(builder.build());
      com.squareup.okhttp.Response httpResponse = call.execute();
      response.setStatusCode(httpResponse.code());
      for (String name : httpResponse.headers().names()) {
        response.setHeader(name, httpResponse.header(name));
      }
      response.setBody(httpResponse.body().bytes());
      for (Interceptor interceptor : thens) {
        interceptor.process(request, response);
      }
      if (dataChecker != null) {
        dataChecker.process(request, response);
      }
      if (bodyChecker != null) {
        bodyChecker.process(request, response);
      }
      // This also replaces any error a checker set with the HTTP status and message.
      if (!response.isSuccessful()) {
        response.setError(new LoadError(httpResponse.code(), httpResponse.message(), null));
      }
    } catch (Exception e) {
      // Failures before a status arrives report code 0, and a null exception message becomes the
      // text "null".
      response.setError(new LoadError(response.getStatusCode(), String.valueOf(e.getMessage()), e));
    }
    return response;
  }
}
