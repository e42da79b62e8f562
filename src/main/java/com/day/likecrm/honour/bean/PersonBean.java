/*
 * Plain holder for one person's name, amount and medal total, all kept as strings with no parsing
 * or checks.
 */
package com.day.likecrm.honour.bean;

public class PersonBean {
    private String amount;

    private String totalMedals;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTotalMedals() {
        return totalMedals;
    }

    public void setTotalMedals(String totalMedals) {
        this.totalMedals = totalMedals;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    private String  personName;
}
