/*
 * Immutable request body for liking a comment: the constructor sets both fields once, and the
 * getters are their only readers.
 */
package com.misavel.base.Model;

/**
 * Body of liking a comment: {"commentId":…, "user":…}.
 */
public class LikeCommentBean {
    private int commentId;
    private String user;

    public LikeCommentBean(int commentId, String user) {
        this.commentId = commentId;
        this.user = user;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getUser() {
        return user;
    }
}
