/*
 * Wraps one SendBonusBean under the field bounty.
 */
package com.belvaren.ttsd.bean;

/**
 * 描述： 发红包
 */

public class BonusBeanAll {

    private SendBonusBean bounty;

    public SendBonusBean getBounty() {
        return bounty;
    }

    public void setBounty(SendBonusBean bounty) {
        this.bounty = bounty;
    }

}
