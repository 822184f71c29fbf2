/*
 * Gives empty bodies to the four ContactChangeListener callbacks, so subclasses override only the
 * events they need.
 */
package com.brirevan.data.group.serve.interfaces;

import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contact.interfaces.ContactChangeListener;

import java.util.List;

/**
 * Declared abstract with no abstract methods of its own, so it must be subclassed before use.
 */
public abstract class WeiChatEmptyContactListener implements ContactChangeListener {


    @Override
    public void onContactAdd(ContactBean bean) {

    }

    @Override
    public void onContactRemove(ContactBean bean) {

    }

    @Override
    public void onContactUpdate(ContactBean bean) {

    }

    @Override
    public void onContactsRefresh(List<ContactBean> list) {

    }

}
