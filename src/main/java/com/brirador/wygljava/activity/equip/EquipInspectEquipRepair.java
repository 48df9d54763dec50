package com.brirador.wygljava.activity.equip;

import android.os.Bundle;

import com.brirador.wygljava.activity.equipBuild.EquipBuildInspectEquipRepair;

/**
 * 设备巡检缺陷报修: the building repair form on equipment faults; the fault photos are the
 * inspection's (FileKind 10).
 */
public class EquipInspectEquipRepair extends EquipBuildInspectEquipRepair {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FILE_KIND = 10;
        super.onCreate(savedInstanceState);
    }
}
