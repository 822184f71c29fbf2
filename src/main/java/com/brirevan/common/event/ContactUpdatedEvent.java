/*
 * Carries a ContactBean as the payload of a contact-update event; it is set once at construction
 * and read through its getter.
 */
package com.brirevan.common.event;

import com.brirevan.contactapi.contact.bean.ContactBean;

/**
 * Desc : contact update event
 */
public class ContactUpdatedEvent {
    private ContactBean contactBean;

    public ContactUpdatedEvent(ContactBean contactBean) {
        this.contactBean = contactBean;
    }

    public ContactBean getContactBean() {
        return contactBean;
    }
}
