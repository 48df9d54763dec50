/*
 * Public-field record of a stored system file, with a helper that reads the file name's extension.
 */
package com.brirador.wygljava.agent.data.entity.common;

import java.util.Date;

public class SystemFileE {
    public long ID;
    public long FileID;
    public String FileName;
    public String URL;
    public Date DateTime;
    public long CreateUserID;
    public int FileSize;

    /**
     * Returns the text after the last dot, as in "a.tar.gz" giving "gz" and ".bashrc" giving
     * "bashrc". With no dot or a trailing dot it returns FileName unchanged, so "readme",
     * "photo.", "" and null come back as given.
     */
    public String getExtensionName() {
        if ((FileName != null) && (FileName.length() > 0)) {
            int dot = FileName.lastIndexOf('.');
            if ((dot > -1) && (dot < (FileName.length() - 1))) {
                return FileName.substring(dot + 1);
            }
        }
        return FileName;
    }

    @Override
    public String toString() {
        return "SystemFileE{" +
                "ID=" + ID +
                ", FileID=" + FileID +
                ", FileName='" + FileName + '\'' +
                ", URL='" + URL + '\'' +
                ", DateTime=" + DateTime +
                ", CreateUserID=" + CreateUserID +
                ", FileSize=" + FileSize +
                '}';
    }
}
