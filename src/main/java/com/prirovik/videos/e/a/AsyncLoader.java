/*
 * Base for loaders that keep an item list and tell registered listeners when loading starts, ends
 * and data changes. Subclasses implement startLoading, call setItems while working and call finish
 * at the end. reload and refresh re-enable the loader after a subclass disables it.
 */
package com.prirovik.videos.e.a;

import java.util.ArrayList;
import java.util.List;

/** Abstract loader that collects a list of items and notifies its listeners
 * about load start, load end and data changes.
 */
public abstract class AsyncLoader<D> {

	private ArrayList<D> items;
	private ArrayList<LoaderListener> listeners;
	private boolean loading;
	protected boolean reloadPending;
	/**
	 * When false, start() refuses to run and clears reloadPending.
	 */
	protected boolean enabled = true;
	
	
	protected AsyncLoader() {
		this.listeners = new ArrayList<LoaderListener>();
		this.items = new ArrayList<D>();
	}
	
	public void addListener(LoaderListener listener) {
		this.listeners.add(listener);
	}

	protected abstract void startLoading();
	
	public boolean start() {
		if (!isEnabled()) {
			reloadPending = false;
			return false;
		}
		
		this.loading = true;
		notifyStart();
		startLoading();
		return true;
	}
	
	public void reset() {
		
	}
	
	public void refresh() {
		enabled = true;
		reset();
		clearItems();
		notifyChanged();
	}
	
	
	/**
	 * Force the loader to redo it's cycle without deleting and re-adding it's
	 * listeners.
	 */
	public void reload() {
		enabled = true;
		reloadPending = true;
		reset();
		onReload();
		
		start();
	}
	
	protected void onReload() {
		
	}
	
	public void setItems(List<D> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyChanged();
	}
	
	public List<D> getItems() {
		// Returns a copy, so callers can keep or change it without affecting the loader.
		return new ArrayList<D>(this.items);
	}
	
	public void release() {
		reset();
		listeners.clear();
		// Listeners are cleared before refresh, so its notifyChanged reaches nobody.
		refresh();
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	protected void notifyStart() {
		this.loading = true;
		for (LoaderListener listener : listeners) {
			listener.onLoadStart(this);
		}
	}
	
	protected void finish(List<D> result) {
		this.loading = false;
		// After a reload the old items are dropped before the result is added; otherwise the
		// result is appended to what is already there.
		if (reloadPending) {
			reloadPending = false;
			clearItems();
		}
		if (result != null)
			this.items.addAll(result);
		for (LoaderListener listener : listeners) {
			listener.onLoadEnd(this);
		}
		
		notifyChanged();
	}

	protected void clearItems() {
		this.items.clear();
	}

	protected void disable() {
		enabled = false;
	}
	
	protected void notifyChanged() {
		for (LoaderListener listener : listeners) {
			listener.onDataChanged(this);
		}
	}

	
	public static interface LoaderListener {
		public void onLoadStart(AsyncLoader loader);
		public void onLoadEnd(AsyncLoader loader);
		public void onDataChanged(AsyncLoader loader);
	}


}
