/*
 * Keeps one user's identity-verification record and its payment state as string fields with
 * getters and setters and no other logic.
 */
package com.torretra.dorlalix.ui.bean;

/**
 * 保存实名认证信息
 */
public class RealNameAuthDto {

    private String user_id;
    /**
     * Raw string flag with no constant or check here, unlike the YES/NO constants in the nearby
     * store and goods types.
     */
    private String identification;
    /**
     * The three id_card fields are independent strings, so any of them may be null while the
     * others are set.
     */
    private String id_card_back;
    private String id_card_fore;
    private String id_card_hand;
    private String real_name;
    private String iden_sn;
    /**
     * pay_time and pay_status are separate strings with no link between them, so a status can be
     * present without a time.
     */
    private String pay_time;
    private String pay_status;

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getIden_sn() {
        return iden_sn;
    }

    public void setIden_sn(String iden_sn) {
        this.iden_sn = iden_sn;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getId_card_back() {
        return id_card_back;
    }

    public void setId_card_back(String id_card_back) {
        this.id_card_back = id_card_back;
    }

    public String getId_card_fore() {
        return id_card_fore;
    }

    public void setId_card_fore(String id_card_fore) {
        this.id_card_fore = id_card_fore;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getId_card_hand() {
        return id_card_hand;
    }

    public void setId_card_hand(String id_card_hand) {
        this.id_card_hand = id_card_hand;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }
}
