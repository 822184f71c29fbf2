package com.brirevan.data.group.net.bean.classgroupowner;

/**
 * 投票选群主的结果
 */
public class ClassOwnerVoteResult {

    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
