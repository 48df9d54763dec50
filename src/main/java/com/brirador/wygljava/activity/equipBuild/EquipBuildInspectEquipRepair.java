package com.brirador.wygljava.activity.equipBuild;

import android.content.Intent;
import android.os.Bundle;

/**
 * 巡检缺陷报修: the repair form of EquipBuildInspectEquipRepairEdit, filled from the fault row
 * that EquipBuildInspectEquipListBug passes (Location, EquipName, ItemName, ItemRemark,
 * ClientID). It returns the new service order as "BusinessID".
 */
public class EquipBuildInspectEquipRepair extends EquipBuildInspectEquipRepairEdit {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fillFromFault(getIntent());
        super.onCreate(savedInstanceState);
    }

    /** Site is the fault's location; Content names the equipment, the item and the remark. */
    protected static void fillFromFault(Intent intent) {
        if (!intent.hasExtra("Site")) {
            intent.putExtra("Site", intent.getStringExtra("Location"));
        }
        if (!intent.hasExtra("Content")) {
            String remark = intent.getStringExtra("ItemRemark");
            intent.putExtra("Content", nz(intent.getStringExtra("EquipName")) + " "
                    + nz(intent.getStringExtra("ItemName")) + "异常"
                    + (remark == null || remark.isEmpty() ? "" : "：" + remark));
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
