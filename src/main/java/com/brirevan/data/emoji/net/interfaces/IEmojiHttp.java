/*
 * Declares the Retrofit endpoints for emoji data. Each method maps to one server path and returns
 * an RxJava Observable that emits the server reply wrapped in NetBaseResult. Most calls are POST,
 * some with no body; the GET calls take nothing, or put the watch id into the URL path. The
 * /expression paths fetch base emoji and custom emoticon package info and pin or unpin emoticons.
 * The /social-service paths serve the emoji store's series, version, entrance order, collections
 * and single-item details.
 */
package com.brirevan.data.emoji.net.interfaces;

import com.brirevan.data.emoji.bean.EmojiCollectEntranceBean;
import com.brirevan.data.emoji.bean.EmojiEntranceBean;
import com.brirevan.data.emoji.bean.EmojiStoreBean;
import com.brirevan.data.emoji.bean.SeriesEmojiDetail;
import com.brirevan.data.emoji.net.bean.EmojiInfoParam;
import com.brirevan.data.emoji.net.bean.NetEmojiLibItemsInfo;
import com.brirevan.data.emoji.net.bean.NetEmojiLibSub;
import com.brirevan.data.emoji.net.bean.NetEmojiOrEmoticons;
import com.brirevan.data.emoji.net.bean.NetEmoticonsInfo;
import com.brirevan.data.emoji.net.bean.ReqDeleteSeriesEmoji;
import com.brirevan.data.emoji.net.bean.ReqEmojiEntranceParam;
import com.brirevan.data.emoji.net.bean.ReqEmojiSoreParam;
import com.brirevan.data.emoji.net.bean.ReqEmojiStoreCollectParam;
import com.brirevan.data.emoji.net.bean.ReqEmoticonsParam;
import com.brirevan.data.emoji.net.bean.ReqEmoticonsTop;
import com.brirevan.data.emoji.net.bean.ReqSeriesDetailParam;
import com.brirevan.httplib.bean.NetBaseResult;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Description :  表情接口的请求服务
 */
public interface IEmojiHttp {

    /**
     * 获取服务器端基础的表情包名、版本号、uuid
     */
    @POST("/expression/getEmoji")
    Observable<NetBaseResult<NetEmojiOrEmoticons>> getEmoji();

    /**
     * 获取服务器端自定义添加表情的表情包名、版本号
     */
    @POST("/expression/getEmoticonsPage")
    Observable<NetBaseResult<NetEmoticonsInfo>> getEmoticonsPage(@Body ReqEmoticonsParam param);

    /**
     * Unlike getEmoticonsPage, this POST carries no request body, yet the reply uses the same
     * NetEmoticonsInfo type.
     */
    @POST("/expression/getEmoticons")
    Observable<NetBaseResult<NetEmoticonsInfo>> getEmoticons();

    /**
     * Bodiless POST whose reply type is the same NetEmojiOrEmoticons that BaseEmojiResServe
     * subclasses supply from getNetEmojiObservable.
     */
    @POST("/expression/getEmoticonsResource")
    Observable<NetBaseResult<NetEmojiOrEmoticons>> getEmoticonsResource();

    /**
     * Returns a list of NetEmojiOrEmoticons in one reply, where getEmoji and getEmoticonsResource
     * each return a single item.
     */
    @POST("/expression/getEmojiAndEmoticon")
    Observable<NetBaseResult<List<NetEmojiOrEmoticons>>> getEmojiAndEmoticon();

    /**
     * The reply data is a plain String; emoticonsTopCancel below takes the same body type for the
     * reverse call.
     */
    @POST("/expression/emoticonsTop")
    Observable<NetBaseResult<String>> emoticonsTop(@Body ReqEmoticonsTop emoticonTop);

    @POST("/expression/emoticonsTopCancel")
    Observable<NetBaseResult<String>> emoticonsTopCancel(@Body ReqEmoticonsTop emoticonTop);

    /**
     * 获取EmojiLibSub
     * @return NetBaseResult<NetEmojiLibSub>
     */
    @GET("/expression/excess/getInit")
    Observable<NetBaseResult<NetEmojiLibSub>> getEmojiLibSub();

    /**
     * 获取EmojiLib"不同版本"的表情信息
     *
     * @param infoParam 参数信息
     * @return NetBaseResult<NetEmojiLibItemsInfo>
     */
    @POST("/expression/excess/getExpressiones")
    Observable<NetBaseResult<NetEmojiLibItemsInfo>> getEmojiInfo(@Body EmojiInfoParam infoParam);

    /**
     * 获取表情小站的表情数据列表
     */
    @POST("/social-service/seriesExpression/List")
    Observable<NetBaseResult<List<EmojiStoreBean>>> getEmojiStoreResource(@Body ReqEmojiSoreParam param);

    /**
     * 获取目前小站表情的最新版本号
     * @return NetBaseResult<String>
     */
    @GET("/social-service/seriesExpression/version")
    Observable<NetBaseResult<String>> getEmojiStoreVersion();


    /**
     * 获取手表分配的外屏表情入口排序
     * @return NetBaseResult<List<EmojiEntranceBean>>
     */
    @POST("/social-service/weichat/slidePage/getShowList")
    Observable<NetBaseResult<List<EmojiEntranceBean>>> getOutsideEmojiEntrance(@Body ReqEmojiEntranceParam param);


    /**
     * 获取表情小站表情收藏入口
     */
    @GET("/social-service/seriesCollect/list/{watchId}")
    Observable<NetBaseResult<List<EmojiCollectEntranceBean>>> getCollectEmoji(@Path(value = "watchId") String watchId);


    /**
     * 收藏或者取消收藏表情小站表情
     */
    @POST("/social-service/seriesCollect/add")
    Observable<NetBaseResult<String>> addCollect(@Body ReqEmojiStoreCollectParam param);

    /**
     * 收藏或者取消收藏表情小站表情
     */
    @POST("/social-service/seriesCollect/delete")
    Observable<NetBaseResult<String>> deleteCollectSeriesEmoji(@Body ReqDeleteSeriesEmoji deleteSeriesEmoji);


    /**
     * 获取单个表情详情
     */
    @POST("/social-service/seriesExpression/getById")
    Observable<NetBaseResult<SeriesEmojiDetail>> getEmojiDetailById(@Body ReqSeriesDetailParam param);

}
