/*
 * Passes the lifecycle calls initialize, start and stop on to a list of communication strategies,
 * one after another in the order they were added. Instances come only from the Builder, which
 * holds the application context, skips null strategies and refuses to build with none. The
 * lifecycle methods are synchronized on the instance, so one pass over the strategies finishes
 * before the next begins.
 */
package com.brirevan.nearapi;

import android.content.Context;

import com.brirevan.nearapi.strategy.INearCommStrategy;

import java.util.ArrayList;
import java.util.List;

public class NearCommApi implements INearCommApi {

    private Context context;
    private List<INearCommStrategy> strategies;

    private NearCommApi(Context context) {
        this.context = context;
    }

    @Override
    public synchronized void initialize() {
        for (INearCommStrategy strategy : strategies) {
            strategy.initialize();
        }
    }

    @Override
    public synchronized void startCommunication() {
        for (INearCommStrategy strategy : strategies) {
            strategy.startCommunication();
        }
    }


    @Override
    public synchronized void stopCommunication() {
        for (INearCommStrategy strategy : strategies) {
            strategy.stopCommunication();
        }
    }

    /**
     * Stops every strategy the same way as stopCommunication.
     */
    @Override
    public synchronized void stopCommunicationWithReason(int reason) {
        for (INearCommStrategy strategy : strategies) {
            strategy.stopCommunication();
        }
    }

    /**
     * The list is stored by reference, so the Builder's own list becomes the instance's list.
     */
    public void setStrategies(List<INearCommStrategy> strategies) {
        this.strategies = strategies;
    }

    public List<INearCommStrategy> getStrategies() {
        return strategies;
    }

    @Override
    public void onError(int reason) {

    }


    public static class Builder {
        private Context context;
        private List<INearCommStrategy> strategies;


        /**
         * Keeps the application context rather than the caller's context, so the builder does not
         * hold on to a shorter-lived one.
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
            this.strategies = new ArrayList<>();
        }

        /**
         * 添加通信抽象策略
         *
         * @param stragety 通信策略
         * @return this
         */
        public Builder addStrategy(INearCommStrategy stragety) {
            if (stragety != null) {
                strategies.add(stragety);
            }
            return this;
        }

        /**
         * Throws IllegalArgumentException when no non-null strategy was added, for example when
         * every addStrategy call got null.
         */
        public NearCommApi build() {
            NearCommApi nearCommApi = new NearCommApi(context);
            if (strategies.size() == 0) {
                throw new IllegalArgumentException("mNearCommStrategyList size zero");
            }
            nearCommApi.setStrategies(strategies);
            return nearCommApi;
        }

    }
}
