/*
 * Holds a code and a display name fixed at construction, plus an integrate flag that starts false
 * and changes only through setIntegrate.
 */
package com.wellenia.tech.models.info;

/**
 * One ERP document type ("form single") a form can be booked under: its code and its explanation,
 * as the link server's get/form/single lists them, and whether the company is ERP-integrated.
 */
public class ErpInfo {
    private String code; // formSingle
    private String name; // formSingleExplain
    private boolean integrate = false;

    public ErpInfo(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public void setIntegrate(boolean integrate) {
        this.integrate = integrate;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
