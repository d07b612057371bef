/*
 * Holds one inquiry's id, mobile, name, email, description and log date, all as unparsed strings.
 * Setters fill it and getters read it back; the id has only a setter.
 */
package com.torvoria.mydvc.models;

public class M_Inquiry {
    private String id, mobile, name, email, desc, logdate;

    public void setId(String id) { this.id = id; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getLogdate() { return logdate; }
    public void setLogdate(String logdate) { this.logdate = logdate; }
}
