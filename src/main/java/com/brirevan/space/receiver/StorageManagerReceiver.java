/*
 * Turns two broadcast actions into start requests for StorageManagerService. Both requests carry
 * the same service action and a "memory_action" extra: "computer" for the record-size action and
 * "clear" for the delete action. For the clear request, each of the four chat-category flags that
 * is true on the broadcast is copied onto the service intent. A missing action or any other action
 * starts nothing.
 */
package com.brirevan.space.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.bean.init.WeiChatApp;
import com.brirevan.log.LogUtil;
import com.brirevan.space.service.StorageManagerService;

public class StorageManagerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("Space_StorageManagerReceiver", "StorageManager receiver : action = " + intent.getAction());
        // Switching on a null String would throw NullPointerException, so a broadcast without an
        // action is dropped here.
        if (intent.getAction() == null){
            return;
        }
        Intent service ;
        switch (intent.getAction()){
            case "com.brirevan.action.WEICHAT_RECORD_SIZE" :
                // The application context is used to name the target component, while the
                // receiver's own context starts the service.
                service = new Intent(WeiChatApp.getAppContext(),StorageManagerService.class);
                service.setAction("com.brirevan.weichat.ACTION_SRORAGE_MANAGER");
                service.putExtra("memory_action","computer");
                context.startService(service);
                break;
            case "com.brirevan.action.DELETE_RECORD_SIZE" :
                service = new Intent(WeiChatApp.getAppContext(),StorageManagerService.class);
                service.setAction("com.brirevan.weichat.ACTION_SRORAGE_MANAGER");
                service.putExtra("memory_action","clear");
                // Only flags that are true are copied, so a category left unset or false on the
                // broadcast is simply absent on the service intent.
                if (intent.getBooleanExtra("single_chat",false)){
                    service.putExtra("single_chat",true);
                }
                if (intent.getBooleanExtra("class_group",false)){
                    service.putExtra("class_group",true);
                }
                if (intent.getBooleanExtra("normal_group",false)){
                    service.putExtra("normal_group",true);
                }
                if (intent.getBooleanExtra("family_group",false)){
                    service.putExtra("family_group",true);
                }
                context.startService(service);
                break;
            default:
                return;
        }
    }
}
