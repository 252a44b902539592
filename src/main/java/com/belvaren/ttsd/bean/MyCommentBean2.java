/*
 * Pairs one case's display fields with the user's comment list. The accessors store and return
 * values as given, including the list reference itself, so a change made to the list is seen by
 * every holder of it.
 */
package com.belvaren.ttsd.bean;

import java.util.List;

/**
 * One case the user commented on, with the user's comments on it; the first is shown.
 */
public class MyCommentBean2 {

    private String id;
    private String img;
    private String name;
    private String hospital;
    private String content;
    private String pic;
    private String create_time;
    /**
     * Showing the first comment means calling comment.get(0). That throws on an empty list and
     * fails on a null one, so check both cases before reading it.
     */
    private List<CommentBean> comment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    public void setComment(List<CommentBean> comment) {
        this.comment = comment;
    }
}
