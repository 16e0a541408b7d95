/*
 * Models one comment on a media item. The same bean is used to build a new comment for submission
 * and to hold comments parsed from the server's list and add replies. A comment parsed from a list
 * carries its child comments in childs, one level deep. level records VIP status with one of the
 * two constants, and a pid of 0 is left out when the comment is submitted.
 */
package com.jalnotor.sdk.epg_x.comment;

import com.misavel.activity.personal.VipManager;

import java.io.Serializable;
import java.util.List;

public class CommentBean implements Serializable{
    private int id;
    private int pid;
    private String user;
    private String nickname;
    private String photo;
    private String at;
    private String mediaId;
    private String content;
    private int likes;
    private int state;
    private long createUtc;
    /**
     * Filled by parseJsonToCommentInfo only for top-level comments, where it is an empty list when
     * the reply has no childs array. Beans built for submission or parsed as children leave it
     * null.
     */
    private List<CommentBean> childs;
    private String program;
    /**
     * Read as an int from the server's isLike field; submitComment does not send it.
     */
    private int isLike;

    /**
     * Holds VIP_USER or DEFAULT_USER for a comment built with the six-argument constructor. The
     * no-argument constructor leaves it null, and submitComment then drops the level key, because
     * put removes a null value.
     */
    private String level;
    public final static String DEFAULT_USER = "0";
    public final static String VIP_USER = "2";

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    public CommentBean() {
    }

    /**
     * Takes no id or other server-assigned values. The VIP check runs once here, so the bean keeps
     * the level that held at construction even if VIP status changes later.
     */
    public CommentBean(String mediaId, int pid, String user, String at, String content, String program) {
        this.mediaId = mediaId;
        this.pid = pid;
        this.user = user;
        this.at = at;
        this.content = content;
        this.program= program;
        this.level = VipManager.isVip() ? VIP_USER : DEFAULT_USER;//若为vip则为2,若为普通用户则为0
    }

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getUser() {
        return user;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAt() {
        return at;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getContent() {
        return content;
    }

    public int getLikes() {
        return likes;
    }

    public int getState() {
        return state;
    }

    public long getCreateUtc() {
        return createUtc;
    }

    public List<CommentBean> getChilds() {
        return childs;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCreateUtc(long createUtc) {
        this.createUtc = createUtc;
    }

    public void setChilds(List<CommentBean> childs) {
        this.childs = childs;
    }

    @Override
    public String toString() {
        // Leaves out program, isLike and level, so those fields do not appear in log output.
        return "CommentBean{" +
                "id=" + id +
                ", pid=" + pid +
                ", user='" + user + '\'' +
                ", nickname='" + nickname + '\'' +
                ", photo='" + photo + '\'' +
                ", at='" + at + '\'' +
                ", mediaId='" + mediaId + '\'' +
                ", content='" + content + '\'' +
                ", likes=" + likes +
                ", state=" + state +
                ", createUtc=" + createUtc +
                ", childs=" + childs +
                '}';
    }
}
