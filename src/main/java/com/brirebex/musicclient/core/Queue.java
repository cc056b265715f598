/*
 * Declares Queue-style insertion, inspection and removal methods on top of Collection.
 */
package com.brirebex.musicclient.core;

import java.util.Collection;

public interface Queue<E> extends Collection<E>
{
  @Override
  boolean add(E e);
  
  E element();
  
  boolean offer(E e);
  
  E peek();
  
  E poll();
  
  E remove();
}
