/*
 * Orders two strings for a side-bar list: equal strings tie, "@" sorts before everything and "#"
 * after everything, and other strings use String.compareTo; null becomes the text "null".
 */
package com.brirador.wygljava.views.basic_views.sideBar;

public class PinyinComparator {
	public int compare(String o1, String o2) {
        String str1 = "" + o1;
        String str2 = "" + o2;
        if (str1.equals(str2)) {
            return 0;
        }
        if (str1.equals("@") || str2.equals("#")) {
            //  此处把带#的值始终放在最后面显示
            return -1;
        } else if (str1.equals("#") || str2.equals("@")) {
            //  此处把带#的值始终放在最后面显示
            return 1;
        } else {
            return str1.compareTo(str2);
        }
    }
}
