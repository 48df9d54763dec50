package com.brirador.wygljava.views.basic_views.PopFilterView;

import java.util.List;

/**
 * 筛选弹窗的一组条件 (组名 + 单选项)
 */
public class FiltrateBean {
    public int itemId;
    private String typeName;
    private List<Children> children;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<Children> getChildren() {
        return children;
    }

    public void setChildren(List<Children> children) {
        this.children = children;
    }

    public static class Children {
        public int id;
        public String value;
        public boolean isSelected;

        public void setId(int id) {
            this.id = id;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
