/*
 * Groups search results into four lists: sickey, special, industry and video. Each list is null
 * until it is set.
 */
package com.belvaren.ttsd.bean;

import java.util.List;

public class SearchBean {

    /**
     * sickey and special share the IllCommunicationBean element type, so the same row handling can
     * display either list.
     */
    private List<IllCommunicationBean> sickey;
    private List<IllCommunicationBean> special;
    private List<HydtBean> industry;
    private List<VideoBean> video;

    public List<IllCommunicationBean> getSickey() {
        return sickey;
    }

    public void setSickey(List<IllCommunicationBean> sickey) {
        this.sickey = sickey;
    }

    public List<IllCommunicationBean> getSpecial() {
        return special;
    }

    public void setSpecial(List<IllCommunicationBean> special) {
        this.special = special;
    }

    public List<HydtBean> getIndustry() {
        return industry;
    }

    public void setIndustry(List<HydtBean> industry) {
        this.industry = industry;
    }

    public List<VideoBean> getVideo() {
        return video;
    }

    public void setVideo(List<VideoBean> video) {
        this.video = video;
    }



}
