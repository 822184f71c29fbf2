// Stand-in for the watch maker's share SDK (com.brirevan.shareapi): how a share message and its scene are
// written into and read from a Bundle (the content object as Gson JSON, chosen by its type).
package com.brirevan.shareapi.share.communication;

import android.os.Bundle;

import com.brirevan.shareapi.share.interfaces.IShareObject;
import com.brirevan.shareapi.share.interfaces.Scene;
import com.brirevan.shareapi.share.shareobject.XTCAppExtendObject;
import com.brirevan.shareapi.share.shareobject.XTCImageObject;
import com.brirevan.shareapi.share.shareobject.XTCLivePhotoObject;
import com.brirevan.shareapi.share.shareobject.XTCMultiImageObject;
import com.brirevan.shareapi.share.shareobject.XTCShareMessage;
import com.brirevan.shareapi.share.shareobject.XTCSocialVideoObject;
import com.brirevan.shareapi.share.shareobject.XTCTextObject;
import com.brirevan.shareapi.share.shareobject.XTCVideoObject;
import com.brirevan.shareapi.share.shareobject.XTCWebObject;
import com.brirevan.shareapi.share.sharescene.Chat;
import com.google.gson.Gson;

class ShareBundle {

    private static final String KEY_MESSAGE = "_xtc_msg";
    private static final String KEY_OBJECT_TYPE = "_xtc_msg_object_type";
    private static final String KEY_OBJECT = "_xtc_msg_object";
    private static final String KEY_SCENE_TYPE = "_xtc_scene_type";
    private static final String KEY_SCENE = "_xtc_scene";

    private static final Gson GSON = new Gson();

    static void putMessage(Bundle bundle, XTCShareMessage message) {
        if (message == null) {
            return;
        }
        bundle.putString(KEY_MESSAGE, GSON.toJson(message));
        IShareObject object = message.getShareObject();
        if (object != null) {
            bundle.putInt(KEY_OBJECT_TYPE, object.type());
            bundle.putString(KEY_OBJECT, GSON.toJson(object));
        }
    }

    static XTCShareMessage getMessage(Bundle bundle) {
        String json = bundle.getString(KEY_MESSAGE);
        if (json == null) {
            return null;
        }
        XTCShareMessage message = GSON.fromJson(json, XTCShareMessage.class);
        Class<? extends IShareObject> type = objectClass(bundle.getInt(KEY_OBJECT_TYPE));
        String object = bundle.getString(KEY_OBJECT);
        if (type != null && object != null) {
            message.setShareObject(GSON.fromJson(object, type));
        }
        return message;
    }

    static void putScene(Bundle bundle, Scene scene) {
        if (scene == null) {
            return;
        }
        bundle.putInt(KEY_SCENE_TYPE, scene.sceneType());
        bundle.putString(KEY_SCENE, GSON.toJson(scene));
    }

    static Scene getScene(Bundle bundle) {
        String json = bundle.getString(KEY_SCENE);
        if (json == null || bundle.getInt(KEY_SCENE_TYPE) != Chat.SCENE_CHAT) {
            return null;
        }
        return GSON.fromJson(json, Chat.class);
    }

    private static Class<? extends IShareObject> objectClass(int type) {
        switch (type) {
            case 1:
                return XTCTextObject.class;
            case 2:
                return XTCImageObject.class;
            case 3:
                return XTCAppExtendObject.class;
            case 4:
                return XTCVideoObject.class;
            case 6:
                return XTCWebObject.class;
            case 7:
                return XTCLivePhotoObject.class;
            case 8:
                return XTCSocialVideoObject.class;
            case 9:
                return XTCMultiImageObject.class;
            default:
                return null;
        }
    }
}
