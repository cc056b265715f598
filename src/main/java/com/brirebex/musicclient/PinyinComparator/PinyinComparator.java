package com.brirebex.musicclient.PinyinComparator;

import com.brirebex.musicclient.orm.playlist.OrmLocal;

import java.util.Comparator;

public class PinyinComparator implements Comparator {  
  
    /* 
     * 按照首字母顺序排序
     */  
 @Override  
    public int compare(Object arg0, Object arg1) {  
        int flag = 0;  
        
        // A null on either side counts as equal, so nulls stay wherever the sort leaves them; both
        // arguments must be OrmLocal or the casts throw ClassCastException.
        if(arg0 == null || arg1 == null) return 0;  
        
        String s1 = ((OrmLocal) arg0).getFirst();  
        String s2 = ((OrmLocal) arg1).getFirst();  
        flag = s1.compareTo(s2);  
        return flag;
    }  
  
}
