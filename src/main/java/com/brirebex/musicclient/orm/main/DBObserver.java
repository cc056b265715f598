/*
 * Callback contract for listeners told of single or list saves and deletes; only deletes carry a
 * success flag.
 */
package com.brirebex.musicclient.orm.main;

import java.util.List;

public interface DBObserver<T> {
    public void onDelete(T entity, boolean isSuccess);
    public void onDeleteList(List<T> list, boolean isSuccess);
    public void onSave(T entity);
    public void onSaveList(List<T> list);
}
