package com.brirador.wygljava.activity.undertake.bean;

/**
 * Undertake inspection counters (6908). CheckRate is a 0-1 fraction.
 */
public class UndertakeCountBean {
    public int CheckUnCompCount;
    public int ReviseUnCompCount;
    public int ReCheckUnCompCount;
    public int CheckCompCount;
    public double CheckRate;
}
