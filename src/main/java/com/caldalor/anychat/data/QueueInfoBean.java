package com.caldalor.anychat.data;

import java.io.Serializable;

/**
 * The business queue a video witness joins; queueId is the server's queue id as a numeric string.
 */
public class QueueInfoBean implements Serializable {

    private String queueId;

    public String getQueueId() {
        return queueId;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }
}
