// Stand-in for the watch maker's cloud-storage library (com.brirevan.qiniu): the request for
// download URLs of stored files (file type, keys, and for pictures the wanted edge lengths).
package com.brirevan.qiniu.bean;

import java.util.List;

public class NetDownloadTokenParam {

    private int fileType;
    private List<String> keys;
    private Integer longEdge;
    private Integer shortEdge;

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public void setLongEdge(Integer longEdge) {
        this.longEdge = longEdge;
    }

    public void setShortEdge(Integer shortEdge) {
        this.shortEdge = shortEdge;
    }
}
