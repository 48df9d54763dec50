package com.brirador.wygljava.views.basic_views.sortList;

/**
 * 按字母分组的列表项 (如城市: 编号、名称、所在分组)
 */
public class SortE {
    public int id;
    public String name;
    public String group;

    public SortE(int id, String name, String group) {
        this.id = id;
        this.name = name;
        this.group = group;
    }
}
