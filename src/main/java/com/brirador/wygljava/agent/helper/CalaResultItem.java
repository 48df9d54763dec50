package com.brirador.wygljava.agent.helper;

import com.brirador.wygljava.agent.domain.ListTitleDetail45dpObject;

import java.util.List;

/**
 * Result of CalaHelper's loan calculation: totals as display text and one row per month.
 */
public class CalaResultItem {
    public String Principal;
    public String TotalPI;
    public String TotalIntrestPI;
    public String avgPI;
    public String TotalLP;
    public String TotalIntrestLP;
    public int month;
    public List<ListTitleDetail45dpObject> Monthly;
}
