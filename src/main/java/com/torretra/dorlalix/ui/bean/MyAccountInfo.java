/*
 * Carries six account values received as strings, each with a getter and setter and no other
 * logic.
 */
package com.torretra.dorlalix.ui.bean;

public class MyAccountInfo {

    /**
     * All six fields start null and nothing checks or converts them, so the money-like values need
     * parsing before any arithmetic, and a getter returns null if its setter was never called.
     */
    private String iden_status;
    private String feez_money;
    private String wait_money;
    private String untoken_cash;
    private String card_iden;
    private String token_cash;

    public String getIden_status() {
        return iden_status;
    }

    public void setIden_status(String iden_status) {
        this.iden_status = iden_status;
    }

    public String getFeez_money() {
        return feez_money;
    }

    public void setFeez_money(String feez_money) {
        this.feez_money = feez_money;
    }

    public String getWait_money() {
        return wait_money;
    }

    public void setWait_money(String wait_money) {
        this.wait_money = wait_money;
    }

    public String getUntoken_cash() {
        return untoken_cash;
    }

    public void setUntoken_cash(String untoken_cash) {
        this.untoken_cash = untoken_cash;
    }

    public String getCard_iden() {
        return card_iden;
    }

    public void setCard_iden(String card_iden) {
        this.card_iden = card_iden;
    }

    public String getToken_cash() {
        return token_cash;
    }

    public void setToken_cash(String token_cash) {
        this.token_cash = token_cash;
    }
}
