/*
 * Contract for the contact service. Methods that add, save or read ContactBean lists return a
 * plain result as soon as they are called. Methods keyed by a contact id return an rx Observable
 * of BaseResponse, which the caller subscribes to. Change listeners and head-load listeners are
 * also registered here.
 */
package com.brirevan.contactapi.contact.interfaces;

import com.brirevan.contactapi.base.BaseResponse;
import com.brirevan.contactapi.contact.bean.ContactBean;

import java.util.List;

import rx.Observable;

/**
 * 联系人服务
 */

public interface IContactServe {
    /**
     * 添加联系人头像回调
     *
     * @param headLoadListener
     */
    void addHeadLoadListener(HeadLoadListener headLoadListener);

    /**
     * Returns a boolean directly instead of an Observable, so the outcome is known when the call
     * returns.
     */
    boolean addContact(ContactBean contact);

    boolean addContacts(List<ContactBean> contacts);

    Observable<BaseResponse> blockContact(String contactId);

    Observable<BaseResponse> queryContactStatus(String contactId);

    Observable<BaseResponse> deleteContact(String contactId);

    Observable<BaseResponse> fetchContact(String contactId);

    Observable<BaseResponse> fetchContacts();

    Observable<BaseResponse> fetchContactHead(String contactId);

    /**
     * Returns a plain list for the given group id, with no Observable.
     */
    List<ContactBean>  getContactsByGroup(String groupId);

    void registerContactChangeListener(ContactChangeListener contactChangeListener);

    void registerContactChangeListenerAt(ContactChangeListener contactChangeListener, int index);

    /**
     * Takes only an extra message string and no contact id, unlike the other request methods.
     */
    Observable<BaseResponse> requestContactAdd(String extraMessage);

    boolean saveContacts(List<ContactBean> contacts);

    Observable<BaseResponse> unblockContact(String contactId);

    Observable<BaseResponse> updateContactHead(String contactId);

    Observable<BaseResponse> updateContactNickname(String contactId);


    // 获取本地联系人
    List<ContactBean> getLocalContacts();
    //删除已接收到的请求
    Observable<BaseResponse> deleteContactRequest(String contactId);
    /**
     * 移除联系人头像回调
     *
     * @param headLoadListener
     */
    void removeHeadLoadListener2(HeadLoadListener headLoadListener);
}
