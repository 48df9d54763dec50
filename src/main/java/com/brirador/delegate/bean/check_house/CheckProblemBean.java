package com.brirador.delegate.bean.check_house;

import java.io.Serializable;
import java.util.List;

/**
 * 验房问题
 */
public class CheckProblemBean implements Serializable {
    public int id;
    public int batchId;
    public int houseId;
    public String houseFullName;
    public String housePositionName;
    public int checkType;
    public int targetId;
    public String targetName;
    public String checkStageName;
    public String checkMemo;
    public String checkTime;
    public long checkUserid;
    public String checkUsername;
    public int mendUnitid;
    public String mendUnitName;
    public long mendUserid;
    public int problemState;
    public int problemState2;
    public String problemStateName;
    public int randomCheckResult;
    public int standardProblemid;
    public String standardProblemCode;
    public String standardProblemContent;
    public String standardProblemLevel;
    public String standardProblemType;
    public int taskId;
    public String taskCode;
    public List<FileResultBean> fileList;
    public List<CheckProblemProgressBean> checkresultProcessList;
}
