/*
 * An ArrayList that calls its ChangeListener synchronously, on the mutating thread, after each
 * add, addAll, set and remove and after a clear of a non-empty list. This lets a holder such as
 * BaseListSource refresh its adapter whenever the items change.
 */
package com.prirovik.http.source;

import java.util.ArrayList;
import java.util.Collection;

public class AutoNotifyList<T> extends ArrayList<T> {
  private ChangeListener listener;

  AutoNotifyList(ChangeListener l) {
    this.listener = l;
  }

  private void notifyListener() {
    if (listener != null) {
      listener.onChanged();
    }
  }

  @Override
  public void add(int index, T element) {
    super.add(index, element);
    notifyListener();
  }

  @Override
  public boolean add(T object) {
    super.add(object);
    notifyListener();
    // ArrayList.add always returns true, so returning true directly keeps the Collection contract.
    return true;
  }

  @Override
  public boolean addAll(int index, Collection<? extends T> collection) {
    super.addAll(index, collection);
    // The listener fires even when the added collection is empty and nothing changed.
    notifyListener();
    return true;
  }

  @Override
  public boolean addAll(Collection<? extends T> collection) {
    super.addAll(collection);
    notifyListener();
    return true;
  }

  @Override
  public void clear() {
    int oldSize = size();
    super.clear();
    // Clearing a list that is already empty does not notify.
    if (oldSize != size()) {
      notifyListener();
    }
  }

  @Override
  public T remove(int index) {
    T result = super.remove(index);
    notifyListener();
    return result;
  }

  @Override
  public boolean remove(Object object) {
    boolean result = super.remove(object);
    // The listener is notified only if an element was actually found and removed.
    if (result) {
      notifyListener();
    }
    return result;
  }

  @Override
  public boolean removeAll(Collection<?> collection) {
    // Bulk removal is refused with an exception instead of being applied.
    throw new RuntimeException("Not Supported");
  }

  @Override
  public T set(int location, T object) {
    T result = super.set(location, object);
    notifyListener();
    return result;
  }

  interface ChangeListener {
    void onChanged();
  }
}
