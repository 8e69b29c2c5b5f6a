package com.v2s.foursa.models;

/**
 * The server's answer to a request: Status "1" when done, "0" when refused, and its message.
 */
public class StatusMessageModel {

    private String Status;
    private String MSG;

    public String getStatus() {
        return Status;
    }

    public String getMSG() {
        return MSG;
    }
}
