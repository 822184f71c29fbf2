package com.brirevan.contactapi.contact.manager;
public class ContactManager {
 public static ContactManager getInstance(android.content.Context c){return null;}
}
