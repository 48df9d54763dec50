package com.brirador.wygljava.agent.data.entity.equip;

import java.io.Serializable;

public class ServicesE_Return implements Serializable {
    public long BusinessID;
    public long ReportPhoto;
    public long DealPhoto;
    public long ConfirmationForm;
    public long AcceptancePhoto;
    public long ThirdUnitPhoto;
    public long PhotoAnnexID;
}
