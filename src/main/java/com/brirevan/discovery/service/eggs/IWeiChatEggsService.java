package com.brirevan.discovery.service.eggs;

import android.util.Pair;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

import rx.Observable;

/**
 * wc_eggs_single_eggs模块交互 Service
 *
 */

public interface IWeiChatEggsService extends IProvider {
    /**
     * 聊天彩蛋：加载所有彩蛋
     */
    void loadAllChatEggs();

    /**
     * 跟班聊天中的彩蛋规则进行判定是否触发彩蛋并返回具体触发的彩蛋信息
     */
    Pair<String,String> judgeTriggerEggInChat(List<Pair<String, Long>> eggBonus,long standardEggUrl);

    /**
     * 处理单个彩蛋达到上限之后进行清理
     */
    void dealEggLimitTimes();

    /**
     * 清除当前所有的彩蛋使用的资源文件
     */
    void cleanAllChatEggs();

    /**
     *  下载对讲中的彩蛋
     */
    Observable<Boolean> loadAllIntercomEggs();

    /**
     * 清除所有的对讲彩蛋的资源
     */
    void cleanAllIntercomEggs();

    /**
     * 获取第一个彩蛋对应的链接地址
     */
    String getFirstIntercomEggButtonUrl();

    /**
     * 获取第一个彩蛋触发的文案
     */
    String getFirstIntercomEggText();

    /**
     * 跟班对讲中的彩蛋判定是否触发彩蛋并返回具体的触发彩蛋信息
     * @return Pair(Pair(easterEggId,easterEggUrl),word)
     */
    Pair<Pair<String,String>,String> judgeTriggerEggInIntercom(String mKeywords);

    /**
     * use wifi provider to init resource
     * 调用wifiProvider中的方法，进行资源的预下载
     */
    void initNetResource(boolean change);


}
