// Stand-in for the watch contacts app's client library (com.brirevan.contactapi): told by
// ContactManager when a contact is added, updated or removed, or the whole list is reloaded.
package com.brirevan.contactapi.contact.interfaces;

import com.brirevan.contactapi.contact.bean.ContactBean;

import java.util.List;

public interface ContactChangeListener {

    void onContactAdd(ContactBean bean);

    void onContactRemove(ContactBean bean);

    void onContactUpdate(ContactBean bean);

    void onContactsRefresh(List<ContactBean> list);
}
