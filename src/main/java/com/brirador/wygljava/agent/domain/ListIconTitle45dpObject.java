package com.brirador.wygljava.agent.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the left drop-down list: icon and title, with the child rows shown on the right.
 */
public class ListIconTitle45dpObject {
    public int thisPosition;
    public int icon;
    public String title;
    public boolean isSelect;
    public List<ListTitleBtn45dpObject> tempRightList = new ArrayList<>();
}
