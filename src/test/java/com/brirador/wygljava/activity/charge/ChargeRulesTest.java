package com.brirador.wygljava.activity.charge;

import static org.junit.Assert.assertEquals;

import com.brirador.wygljava.agent.data.entity.charge.ChargeDiscountSettingE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayTypeE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules payments rest on: the amount due of the chosen bills and the pay types the settings offer. */
@RunWith(RobolectricTestRunner.class)
public class ChargeRulesTest {

    /** settings string with the given indexes set to 1 */
    private static void settings(int... on) {
        char[] s = "0000000000000000000000000000000000000000".toCharArray();
        for (int i : on) s[i] = '1';
        LocalStoreSingleton.getInstance().storeAppSetting(new String(s));
    }

    private static ChargeQueryUnpayE bill(long chargeID, double amount, int mantissa) {
        ChargeQueryUnpayE b = new ChargeQueryUnpayE();
        b.ChargeID = chargeID;
        b.BillAmount = amount;
        b.Mantissa = mantissa;
        b.ChargeRoundType = 2;
        return b;
    }

    @Test
    public void payAmountRoundsEachChargeOnceWhenTailHandlingIsOn() {
        List<ChargeQueryUnpayE> bills = new ArrayList<>(Arrays.asList(
                bill(1, 10.005, 1), bill(1, 10.005, 1), bill(2, 5.559, 2)));
        settings();
        assertEquals(25.569, ChargePayUtils.getPayAmount(bills), 1e-9);
        settings(39);
        // charge 1: 20.01 rounded half up; charge 2: 5.559 cut to 5.55
        assertEquals(25.56, ChargePayUtils.getPayAmount(bills), 1e-9);
    }

    @Test
    public void discountsAreTakenOffWithoutRounding() {
        settings(39);
        ChargeQueryUnpayE b = bill(1, 100.004, 1);
        b.DiscountSetting = new ChargeDiscountSettingE();
        b.DiscountSetting.finalAmount = 10.5;
        assertEquals(89.504, ChargePayUtils.getPayAmount(Arrays.asList(b)), 1e-9);
        assertEquals(100.004, ChargePayUtils.getPayAmount(Arrays.asList(b), false), 1e-9);
    }

    @Test
    public void withoutAPosAppTheSettingsPickThePayTypes() {
        settings(5, 8);
        List<Integer> ids = new ArrayList<>();
        for (ChargePayTypeE t : ChargePayTypeE.getPayType(RuntimeEnvironment.getApplication())) ids.add(t.ID);
        assertEquals(Arrays.asList(0, 1, -1), ids);
        settings(6);
        ids.clear();
        for (ChargePayTypeE t : ChargePayTypeE.getPayType(RuntimeEnvironment.getApplication())) ids.add(t.ID);
        assertEquals(Arrays.asList(2, 3), ids);
    }
}
