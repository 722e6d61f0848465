/*
 * Serializable carrier for the invoice choice that BillActivity receives and returns under the
 * intent extra data: a type code, the name fields for that type and the invoicing method code.
 */
package com.evronia.administrator.absclient.activity.main.car.order.bill;

import java.io.Serializable;

public class BillModel implements Serializable {
    /**
     * -1 means no invoice; BillActivity writes 1 for person, 2 for company and 3 for shiye, and
     * fills only the matching name fields.
     */
    private int billType = -1;
    private String company = null;
    private String company_code = null;
    private String pserson = null;
    private String shiye =null;
    /**
     * Defaults to 1, the same starting method BillActivity uses.
     */
    private int billWay = 1;


    public BillModel() {

    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCompany_code() {
        return company_code;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }

    public String getPserson() {
        return pserson;
    }

    public void setPserson(String pserson) {
        this.pserson = pserson;
    }

    public int getBillWay() {
        return billWay;
    }

    public void setBillWay(int billWay) {
        this.billWay = billWay;
    }

    public String getShiye() {
        return shiye;
    }

    public void setShiye(String shiye) {
        this.shiye = shiye;
    }
}
