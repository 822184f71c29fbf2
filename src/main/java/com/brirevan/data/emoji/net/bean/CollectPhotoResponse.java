/*
 * Response wrapper for photo collect and delete calls, holding one MyPictures value, with a
 * getter, a setter and a toString for logging.
 */
package com.brirevan.data.emoji.net.bean;

import com.brirevan.export.emoji.bean.MyPictures;

public class CollectPhotoResponse {
    
    private MyPictures myPictures;
    
    public MyPictures getMyPictures() {
        return myPictures;
    }
    
    public void setMyPictures(MyPictures myPictures) {
        this.myPictures = myPictures;
    }
    
    @Override
    public String toString() {
        return "CollectPhotoResponse{" +
                "myPictures=" + myPictures +
                '}';
    }
}
