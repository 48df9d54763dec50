// Stand-in for the Baidu trace SDK (com.baidu.trace), a track-recording service that is not here:
// asks for the points recorded between two times (seconds), a page at a time.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseRequest;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.SortType;

public class HistoryTrackRequest extends BaseRequest {
    String entityName;
    long startTime, endTime;
    int pageIndex = 1, pageSize = 100;
    SortType sortType = SortType.asc;

    public void setEntityName(String name) { entityName = name; }
    public void setStartTime(long seconds) { startTime = seconds; }
    public void setEndTime(long seconds) { endTime = seconds; }
    public void setPageIndex(int index) { pageIndex = index; }
    public void setPageSize(int size) { pageSize = size; }
    public void setSortType(SortType type) { sortType = type; }
    public long getStartTimeSeconds() { return startTime; }
    public long getEndTimeSeconds() { return endTime; }
    public int getPageIndex() { return pageIndex; }
    public int getPageSize() { return pageSize; }
    public SortType getSortType() { return sortType; }
    public void setSupplementMode(SupplementMode mode) { }
    public void setCoordTypeOutput(CoordType type) { }
    public void setProcessed(boolean processed) { }
    public void setProcessOption(ProcessOption option) { }
}
