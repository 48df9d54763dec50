package com.brirador.wygljava.agent.data.entity.importantInfoReport;

/**
 * 重要信息报告的跟踪记录一条(OA_getImportantMessageTrackByPage)
 */
public class ImportantDetailListInfoE {
    public String TrackUserName;
    public String TrackDate;
    public String TrackContent;
}
