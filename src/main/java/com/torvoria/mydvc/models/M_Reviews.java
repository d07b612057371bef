/*
 * Holds one entry of the Reviews screen as strings: id, mobile, user name, rating and text. The
 * rating stays text, so a row shows it as it came, for example 4.
 */
package com.torvoria.mydvc.models;

public class M_Reviews {
    private String id, mobile, username, rating, reviewdesc;

    public void setId(String id) { this.id = id; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getRating() { return rating; }
    public void setRating(String rating) { this.rating = rating; }
    public String getReviewdesc() { return reviewdesc; }
    public void setReviewdesc(String reviewdesc) { this.reviewdesc = reviewdesc; }
}
