package com.jalvirex.fxc.mobile.account.entity;

/**
 * One result of the server's ID-photo recognition (filled by Gson from the upload reply): the
 * person's fields for the portrait side, the issuing fields for the emblem side, and where the
 * server keeps the uploaded image.
 */
public class IdentityCard {
    private String idno;
    private String custname;
    private String nativeAdress;
    private String birthday;
    private String ethnicname;
    private String sex;
    private String policeorg;
    private String idbegindate;
    private String idenddate;
    private String filepath;
    private String secret;

    public String getIdno() {
        return idno;
    }

    public String getCustname() {
        return custname;
    }

    public String getNativeAdress() {
        return nativeAdress;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEthnicname() {
        return ethnicname;
    }

    public String getSex() {
        return sex;
    }

    public String getPoliceorg() {
        return policeorg;
    }

    public String getIdbegindate() {
        return idbegindate;
    }

    public String getIdenddate() {
        return idenddate;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getSecret() {
        return secret;
    }
}
