/*
 * Serializable response for download link requests, holding the list of CloudFileResource entries
 * returned by the photo and video proxies' getDownloadUrl.
 */
package com.brirevan.deal.message.net.bean;

import com.brirevan.msg.data.CloudFileResource;

import java.io.Serializable;
import java.util.List;

public class DownloadUrlVo implements Serializable {

  private static final long serialVersionUID = 8290673691110828962L;

  private List<CloudFileResource> urls;

  public List<CloudFileResource> getUrls() {
    return urls;
  }

  public void setUrls(List<CloudFileResource> urls) {
    this.urls = urls;
  }
}
