package com.belvaren.ttsd.bean;

import java.util.List;

/**
 * The detail of a case: its comments.
 */
public class IllDetailBean {

    private List<CommentBean> comment;

    public List<CommentBean> getComment() {
        return comment;
    }

    public void setComment(List<CommentBean> comment) {
        this.comment = comment;
    }
}
