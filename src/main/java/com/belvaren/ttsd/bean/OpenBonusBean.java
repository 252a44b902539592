/*
 * Combines one OpenBonusInforBean under bounty with a list of OpenBonusInfot2Bean entries under
 * receive.
 */
package com.belvaren.ttsd.bean;

import java.util.List;

public class OpenBonusBean {

    private OpenBonusInforBean bounty;
    /**
     * Stays null until it is set, so callers should check it before they iterate.
     */
    private List<OpenBonusInfot2Bean> receive;

    public OpenBonusInforBean getBounty() {
        return bounty;
    }

    public void setBounty(OpenBonusInforBean bounty) {
        this.bounty = bounty;
    }

    public List<OpenBonusInfot2Bean> getReceive() {
        return receive;
    }

    public void setReceive(List<OpenBonusInfot2Bean> receive) {
        this.receive = receive;
    }
}
