// Stand-in for the watch contacts app's client library (com.brirevan.contactapi): how a screen
// puts a contact's decoded head (null when the contact has none) into its view.
package com.brirevan.contactapi.contacthead.interfaces;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.contactapi.contacthead.impl.ContactHeadManager;

public interface IShowHeadToViewStrategy {

    void showContactPortrait(Context context, ContactHeadManager contactHeadManager, ContactBean contactBean,
                             View avatarView, BitmapDrawable drawable);
}
