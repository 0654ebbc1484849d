/*
 * Models one post or comment as a Serializable bean whose identity is its numeric id alone. equals
 * and hashCode look only at id, so a list of remarks can be checked with contains() to skip items
 * already shown. post and getPost_id return the same field, and toString prints every field
 * including author.
 */
package cn.valritor.android.models;

import java.io.Serializable;

public class Remark implements Serializable {

    /**
     * Fixing the version keeps instances written by Java serialization readable after compatible
     * field changes.
     */
    private static final long serialVersionUID = 1L;
    private Author author;
    private int comment_count;
    private String content;
    private String group;
    private long id;
    private String image_large;
    private String image_middle;
    private String image_small;
    private boolean is_anonymous;
    private long post;
    private String post_time;
    private String series;

    public String getImage_middle() {
        return image_middle;
    }

    public void setImage_middle(String image_middle) {
        this.image_middle = image_middle;
    }

    public String getImage_small() {
        return image_small;
    }

    public void setImage_small(String image_small) {
        this.image_small = image_small;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getPost_time() {
        return post_time;
    }

    public void setPost_time(String post_time) {
        this.post_time = post_time;
    }

    public boolean isIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(boolean is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public String getImage_large() {
        return image_large;
    }

    public void setImage_large(String image_large) {
        this.image_large = image_large;
    }

    @Override
    public String toString() {
        // Fields are concatenated directly, so null fields print as "null", and author prints
        // through its own toString.
        return "Remark [id=" + id + ", image_large=" + image_large
                + ", image_middle=" + image_middle + ", image_small="
                + image_small + ", series=" + series + ", post=" + post
                + ", comment_count=" + comment_count + ", content=" + content
                + ", group=" + group + ", post_time=" + post_time
                + ", is_anonymous=" + is_anonymous + ", author=" + author + "]";
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public long getPost() {
        return post;
    }

    public void setPost(long post) {
        this.post = post;
    }

    /**
     * Another name for post, the id of the post a comment belongs to (read by message rows).
     */
    public long getPost_id() {
        return post;
    }

    /**
     * Two remarks are the same post or comment when their server ids match, so list contains()
     * checks drop repeated items from overlapping pages.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false; every other field may differ,
        // e.g. two remarks with id 7 but different content are equal.
        return o instanceof Remark && ((Remark) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves, the same mix
        // Long.hashCode uses; for id 0x100000002 that is 1 ^ 2 = 3. Equal ids give equal hashes,
        // matching equals.
        return (int) (id ^ (id >>> 32));
    }
}
