/*
 * Declares one callback that receives a boolean switch state.
 */
package com.brirevan.equityeffect.eggs.serve.interfaces;

public interface WeiChatEggsServe {

    /**
     * @param state。开关状态
     */
    void onEggSwitch(boolean state);

}
