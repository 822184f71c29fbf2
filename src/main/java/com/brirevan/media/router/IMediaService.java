package com.brirevan.media.router;

import com.brirevan.router.service.IRouterMethod;

/**
 * 局域通信service接口约束
 */
public interface IMediaService extends IRouterMethod {

    /**
     * 删除缓存pcm文件
     */
    void deletePcmFile();

}
