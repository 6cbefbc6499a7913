/*
 * Data of a successful order/confirm answer, read through getters only: two integer fields plus an
 * amount and its currency.
 */
package com.tortatix.pwrdsdk_lib.bean;

public class ConfirmOrderBean {
    private int addAdLog;
    private int firstConfirm;
    private double adLogAmount;
    private String adLogCurrency;

    public int getAddAdLog() {
        return addAdLog;
    }

    public int getFirstConfirm() {
        return firstConfirm;
    }

    public double getAdLogAmount() {
        return adLogAmount;
    }

    public String getAdLogCurrency() {
        return adLogCurrency;
    }

    @Override
    public String toString() {
        // Lists all four fields, with the currency quoted.
        return "ConfirmOrderBean{addAdLog=" + addAdLog + ", firstConfirm=" + firstConfirm
                + ", adLogAmount=" + adLogAmount + ", adLogCurrency='" + adLogCurrency + "'}";
    }
}
