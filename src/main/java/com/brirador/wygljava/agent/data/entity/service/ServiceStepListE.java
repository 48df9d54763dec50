package com.brirador.wygljava.agent.data.entity.service;

import java.io.Serializable;

/**
 * A step of a flow (602007 first steps, 602015 steps to send back to).
 */
public class ServiceStepListE implements Serializable {
    public int StepID;
    public String StepName;
    public long FlowID;
    public int FixStepUserWay;

    /** 602007 request */
    public class GetStepListE {
        public String FlowStyleID;
        public long PrecinctID;
    }
}
