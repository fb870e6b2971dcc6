package com.belnonia.supportticket.bot;

import com.google.protobuf.Value;

import java.util.List;

/**
 * One line of the support chat: the user's (isAgent false) or the bot's, its text, and for a bot
 * reply with buttons, the payload values (ls) they are built from.
 */
public class MessageObj {
    boolean isAgent;
    boolean isPayload;
    int emp_id;
    int user_id;
    int id;
    String messageString;
    List<Value> ls;

    public void setAgent(boolean agent) {
        isAgent = agent;
    }

    public void setPayload(boolean payload) {
        isPayload = payload;
    }

    public void setEmp_id(int emp_id) {
        this.emp_id = emp_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessageString() {
        return messageString;
    }

    public void setMessageString(String messageString) {
        this.messageString = messageString;
    }

    public List<Value> getLs() {
        return ls;
    }

    public void setLs(List<Value> ls) {
        this.ls = ls;
    }
}
