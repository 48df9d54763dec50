package com.brirador.wygljava.agent.data.entity.service;

import java.io.Serializable;

/**
 * An attention level (602002).
 */
public class ServiceLevelE implements Serializable {
    public int LevelID;
    public String LevelName;
}
