/*
 * Computes a mortgage repayment plan for a commercial loan, a provident-fund loan or both, from
 * the public amount, rate, month-count and type fields, which must be set before doProcess is
 * called. It works out the equal-installment plan (a fixed monthly payment) and the
 * equal-principal plan (principal split evenly plus interest on what remains). It returns both
 * plans' totals as two-decimal strings in a CalaResultItem. The per-month list it returns holds
 * only the equal-principal payments, each rounded half-up to cents.
 */
package com.brirador.wygljava.agent.helper;

import com.brirador.wygljava.agent.domain.ListTitleDetail45dpObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CalaHelper {

    /**
     * 商业贷款金额
     */
    public int bAmount;
    /**
     * 公积金
     */
    public int PAmount;
    /**
     * 商业贷款年利率(%)
     */
    public double bRate;
    /**
     * 公积金利率
     */
    public double pRate;
    /**
     * 还款月数
     */
    public int mounths;
    /**
     * 1-商业 2-公积金 3-组合
     */
    public int type;

    /**
     * Requires mounths > 0 and nonzero rates for the loans in use: with zero months or a zero
     * rate, the installment formula divides by zero, giving a non-finite double that new
     * BigDecimal(double) rejects with NumberFormatException. A type other than 1, 2 or 3 leaves
     * every total at 0, giving "0.00" strings and an empty month list.
     */
    public CalaResultItem doProcess() {
        double bPrincipal = bAmount;
        double PPrincipal = PAmount;
        // Rates are annual percentages; dividing by 1200 (12 months × 100) gives the monthly
        // fraction, so 6% becomes 0.005.
        double PMonthRate = pRate / 1200;
        double bMonthRate = bRate / 1200;
        int month = mounths;

        //贷款本金
        double principal = 0;
        //等额本息每月还款
        double monthTevern = 0;
        //等额本息总还款
        double totalPI = 0;
        //等额本息总利息
        double allTevern = 0;
        //等额本金总还款
        double totalLP = 0;
        //等额本金总利息
        double allLPTevern = 0;

        List<ListTitleDetail45dpObject> result = new ArrayList<ListTitleDetail45dpObject>();
        if (type == 1) {
            principal = bPrincipal;
            //等额本息
            monthTevern = principal * bMonthRate * Math.pow(1 + bMonthRate, month) / (Math.pow(1 + bMonthRate, month) - 1);
            totalPI = month * monthTevern;
            allTevern = totalPI - principal;

            //等额本金
            double paid = 0;
            for (int i = 0; i < month; i++) {
                // Each month repays principal/month plus interest on the balance still owed; with
                // P = 120000, n = 12 and r = 0.01, the first month is 10000 + 1200 = 11200 and the
                // second is 10000 + 1100 = 11100.
                double monIrate = principal / month + (principal - paid) * bMonthRate;

                totalLP += monIrate;
                // paid is advanced only after the month's amount is computed, so each month's
                // interest uses the balance from before that month's repayment.
                paid += principal / month;

                ListTitleDetail45dpObject c_item = new ListTitleDetail45dpObject();
                c_item.thisPosition = i;
                c_item.title = "第" + (i + 1) + "月";
                c_item.detail = new BigDecimal(monIrate).setScale(2, BigDecimal.ROUND_HALF_UP) + " 元";
                result.add(c_item);
            }
            allLPTevern = totalLP - principal;
        } else if (type == 2) {
            principal = PPrincipal;
            //等额本息
            monthTevern = principal * PMonthRate * Math.pow(1 + PMonthRate, month) / (Math.pow(1 + PMonthRate, month) - 1);
            totalPI = monthTevern * month;
            allTevern = totalPI - principal;

            //等额本金
            double paid = 0;
            for (int i = 0; i < month; i++) {
                double part = principal / month;
                double monIrate = part + (principal - paid) * PMonthRate;

                totalLP += monIrate;
                paid += part;

                ListTitleDetail45dpObject c_item = new ListTitleDetail45dpObject();
                c_item.thisPosition = i;
                c_item.title = "第" + (i + 1) + "月";
                c_item.detail = new BigDecimal(monIrate).setScale(2, BigDecimal.ROUND_HALF_UP) + " 元";
                result.add(c_item);
            }
            allLPTevern = totalLP - principal;
        } else if (type == 3)//组合
        {
            //商业贷款
            double bMonthTevern = bPrincipal * bMonthRate * Math.pow(1 + bMonthRate, month) / (Math.pow(1 + bMonthRate, month) - 1);
            double bTotalPI = bMonthTevern * month;
            //公积金
            double PMonthTevern = PPrincipal * PMonthRate * Math.pow(1 + PMonthRate, month) / (Math.pow(1 + PMonthRate, month) - 1);
            double PTotalPI = PMonthTevern * month;

            // The combined plan runs the two loans separately over the same month count and adds
            // their results; principal is the sum of both amounts.
            principal = bPrincipal + PPrincipal;
            //总还款
            totalPI = bTotalPI + PTotalPI;
            //总利息
            allTevern = bTotalPI - bPrincipal + (PTotalPI - PPrincipal);
            //每月总还款
            monthTevern = bMonthTevern + PMonthTevern;

            double PTotalLP = 0;
            double bPaid = 0;
            double PPaid = 0;
            for (int i = 0; i < month; i++) {
                double bPart = bPrincipal / month;
                double bMonInterest = bPart + (bPrincipal - bPaid) * bMonthRate;
                totalLP += bMonInterest;
                bPaid += bPart;
                double PPart = PPrincipal / month;
                double PMonInterest = PPart + (PPrincipal - PPaid) * PMonthRate;
                PTotalLP += PMonInterest;
                PPaid += PPart;

                ListTitleDetail45dpObject c_item = new ListTitleDetail45dpObject();
                c_item.thisPosition = i;
                c_item.title = "第" + (i + 1) + "月";
                // Each month's entry is the sum of both loans' equal-principal payments for that
                // month.
                c_item.detail = new BigDecimal(PMonInterest + bMonInterest).setScale(2, BigDecimal.ROUND_HALF_UP) + " 元";
                result.add(c_item);
            }
            totalLP += PTotalLP;
            allLPTevern = totalLP - bPrincipal - PPrincipal;
        }

        CalaResultItem calaResultItem = new CalaResultItem();

        // The amounts are whole ints, so this cast loses nothing here.
        calaResultItem.Principal = "" + (int) principal;
        BigDecimal tmpAfterValue = new BigDecimal(totalPI);
        // new BigDecimal(double) keeps the double's exact binary value, so its scale is 0 for
        // whole numbers and 1 for values ending in .5. Those take the else branch, which appends
        // "0" to the double's text, so 1200.5 becomes "1200.50" and 1200.0 becomes "1200.00"; all
        // other values print setScale(2) directly.
        if (tmpAfterValue.scale() != 1 && tmpAfterValue.scale() != 0) {
            calaResultItem.TotalPI = "" + tmpAfterValue.setScale(2, BigDecimal.ROUND_HALF_UP);
        } else {
            calaResultItem.TotalPI = tmpAfterValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "0";
        }

        tmpAfterValue = new BigDecimal(allTevern);
        if (tmpAfterValue.scale() != 1 && tmpAfterValue.scale() != 0) {
            calaResultItem.TotalIntrestPI = tmpAfterValue.setScale(2, BigDecimal.ROUND_HALF_UP) + "";
        } else {
            calaResultItem.TotalIntrestPI = tmpAfterValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "0";
        }
        calaResultItem.month = month;
        tmpAfterValue = new BigDecimal(monthTevern);
        if (tmpAfterValue.scale() != 1 && tmpAfterValue.scale() != 0) {
            calaResultItem.avgPI = tmpAfterValue.setScale(2, BigDecimal.ROUND_HALF_UP) + "";
        } else {
            calaResultItem.avgPI = tmpAfterValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "0";
        }

        tmpAfterValue = new BigDecimal(totalLP);
        if (tmpAfterValue.scale() != 1 && tmpAfterValue.scale() != 0) {
            calaResultItem.TotalLP = tmpAfterValue.setScale(2, BigDecimal.ROUND_HALF_UP) + "";
        } else {
            calaResultItem.TotalLP = tmpAfterValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "0";
        }
        tmpAfterValue = new BigDecimal(allLPTevern);
        if (tmpAfterValue.scale() != 1 && tmpAfterValue.scale() != 0) {
            calaResultItem.TotalIntrestLP = tmpAfterValue.setScale(2, BigDecimal.ROUND_HALF_UP) + "";
        } else {
            calaResultItem.TotalIntrestLP = tmpAfterValue.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "0";
        }
        calaResultItem.Monthly = result;

        return calaResultItem;
    }
}
