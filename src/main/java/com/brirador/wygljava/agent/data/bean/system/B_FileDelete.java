/*
 * Builds the request that deletes a stored file by its id.
 */
package com.brirador.wygljava.agent.data.bean.system;

import com.brirador.wygljava.agent.data.bean.BBase;

import java.util.HashMap;

/**
 * 删除文件
 */
public class B_FileDelete extends BBase {
    /**
     * 删除系统中的文件
     * @param ID       ：删除文件ID
     * @return
     */
    public HashMap<String, String> deleteFileByID(long ID) {

        APICode = "HR_JobSeekerService_deleteSystemFileById";
        HashMap<String, String> map = this.getReqData();

        // The id is sent as decimal text, for example 7 becomes "7".
        map.put("ID", "" + ID);

        return map;
    }

}
