/*
 * Sorts OrmLocal entries by the strings returned from getFirst, compared with String.compareTo,
 * and treats a null argument on either side as equal.
 */
package com.brirebex.musicclient.PinyinComparator;

import com.brirebex.musicclient.orm.playlist.OrmLocal;

import java.util.Comparator;

public class PinyinComparator implements Comparator {  
  
    /* 
     * 按照首字母顺序排序
     */  
 @Override  
    public int compare(Object o1, Object o2) {  
        int result = 0;  
        
        if(o1 == null || o2 == null) return 0;  
        
        String initial1 = ((OrmLocal) o1).getFirst();  
        String initial2 = ((OrmLocal) o2).getFirst();  
        // This is a case-sensitive comparison by character code, so "B" sorts before "a".
        result = initial1.compareTo(initial2);  
        return result;
    }  
  
}
