/*
 * Holds a list of items loaded in pages and drives the load lifecycle. load calls the subclass's
 * fetch, and the subclass later calls deliver with new items or deliverResult with an error.
 * Start, finish and error notices reach listeners through runnables posted on a Handler bound to
 * the creating thread's looper, or to the main looper if that thread has none. Item changes go
 * through the AutoNotifyList, which calls back onChanged to refresh the attached adapter.
 */
package com.prirovik.http.source;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.BaseAdapter;

import com.prirovik.http.LoadError;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListSource<Data> implements AutoNotifyList.ChangeListener {
  private final Handler handler;
  private ArrayList<Listener> listeners = new ArrayList<>();
  private BaseAdapter adapter;
  private RecyclerView.Adapter recyclerAdapter;
  private AutoNotifyList<Data> items;
  protected boolean hasMore = true;
  protected boolean refreshing;
  private boolean loading;
  private LoadError result;
  private Runnable startRunnable;
  private Runnable finishRunnable;
  private Runnable resultRunnable;

  protected BaseListSource() {
    items = new AutoNotifyList<>(this);
    // A thread without a looper, such as a plain worker thread, falls back to the main looper so
    // posted callbacks still run.
    Looper looper = Looper.myLooper();
    if (looper == null) {
      looper = Looper.getMainLooper();
    }
    handler = new Handler(looper);
    // The three runnables are reused for every post, which lets cancel remove any pending ones by
    // identity.
    startRunnable = new Runnable() {
      @Override
      public void run() {
        loading = true;
        for (Listener listener : listeners) {
          listener.onLoadStarted(BaseListSource.this);
        }
      }
    };
    finishRunnable = new Runnable() {
      @Override
      public void run() {
        loading = false;
        for (Listener listener : listeners) {
          listener.onLoadFinished(BaseListSource.this);
        }
      }
    };
    // The result field is read when this runs, not when it is posted, so a second deliverResult
    // before it runs makes both posts report the newer error.
    resultRunnable = new Runnable() {
      @Override
      public void run() {
        loading = false;
        for (Listener listener : listeners) {
          listener.onResult(BaseListSource.this, result);
        }
      }
    };
  }

  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  public void removeListener(Listener listener) {
    listeners.remove(listener);
  }

  public void setAdapter(BaseAdapter adapter) {
    this.adapter = adapter;
  }

  public boolean load() {
    // With nothing more to load, no fetch starts and load returns false. Clearing refreshing here
    // stops a later deliver from wiping the list.
    if (!isHasMore()) {
      refreshing = false;
      return false;
    }
    // loading is set here on the caller's thread, and set again by startRunnable on the handler
    // thread.
    loading = true;
    postStart();
    fetch();
    return true;
  }

  protected void fetch() {
  }

  public void reset() {
    hasMore = true;
    clearItems();
  }

  public void refresh() {
    hasMore = true;
    refreshing = true;
    // Dropping queued callbacks first keeps stale start, finish or error notices from the previous
    // load from reaching listeners after the refresh begins.
    cancel();
    onRefreshing();
    load();
  }

  protected void onRefreshing() {

  }

  /**
   * Only callbacks still queued are removed here; stopping a fetch that is already running is left
   * to subclasses.
   */
  public void cancel() {
    synchronized (handler) {
      handler.removeCallbacks(startRunnable);
      handler.removeCallbacks(finishRunnable);
      handler.removeCallbacks(resultRunnable);
    }
  }

  public int count() {
    return items.size();
  }

  public Data getItem(int index) {
    return items.get(index);
  }

  public AutoNotifyList<Data> getItems() {
    return items;
  }

  public void destroy() {
    cancel();
    listeners.clear();
    adapter = null;
    recyclerAdapter = null;
    // reset runs after the adapters are set to null, so clearing the items on destroy notifies no
    // adapter.
    reset();
  }

  public boolean isHasMore() {
    return hasMore;
  }

  @Override
  public void onChanged() {
    // A BaseAdapter takes precedence, so only one adapter is notified per change.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    } else if (recyclerAdapter != null) {
      recyclerAdapter.notifyDataSetChanged();
    }
  }

  protected void postStart() {
    synchronized (handler) {
      handler.post(startRunnable);
    }
  }

  protected void deliver(List<Data> newItems) {
    // Old items are cleared only when the refresh's first page arrives, so the previous list stays
    // visible while the refresh loads.
    if (refreshing) {
      refreshing = false;
      clearItems();
    }
    if (newItems != null) {
      // appendItems triggers onChanged, and so the adapter notify, on whatever thread calls
      // deliver.
      appendItems(newItems);
    }
    synchronized (handler) {
      handler.post(finishRunnable);
    }
  }

  protected void appendItems(List<Data> newItems) {
    items.addAll(newItems);
  }

  protected void clearItems() {
    items.clear();
  }

  protected void markNoMore() {
    hasMore = false;
  }

  /**
   * An error clears no items and leaves hasMore unchanged; only loading is reset, once the posted
   * runnable runs.
   */
  protected void deliverResult(LoadError result) {
    this.result = result;
    synchronized (handler) {
      handler.post(resultRunnable);
    }
  }

  public interface Listener {
    void onLoadStarted(BaseListSource listSource);

    void onResult(BaseListSource listSource, LoadError result);

    void onLoadFinished(BaseListSource listSource);
  }
}
