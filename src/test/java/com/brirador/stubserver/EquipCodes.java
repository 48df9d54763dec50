package com.brirador.stubserver;

/** Test support: puts the equipment codes into the stand-in server's table before the lead registers them. */
public final class EquipCodes {

    private EquipCodes() {
    }

    public static void register() {
        CodesEquip.register(Codes.CODES);
    }
}
