/*
 * Wraps one list of ContactContent, replaced wholesale by setList.
 */
package com.day.likecrm.record.entity;

import java.util.ArrayList;
import java.util.List;

public class ContactData {
    private List<ContactContent> list;

    public ContactData() {
        super();
        // Starts empty rather than null, so getList can be iterated right after construction.
        this.list = new ArrayList<>();
    }

    public List<ContactContent> getList() {
        return list;
    }

    public void setList(List<ContactContent> list) {
        this.list = list;
    }
}
