/*
 * Answer of both the history request and the history search request: the status and message from
 * StatusMessageModel, plus one Datum per recharge. Every field is kept as the string the server
 * sent, and RechargeHistoryAdapter prints all five of them.
 */
package com.v2s.foursa.models;

import java.util.List;

public class RechargeHistoryModel extends StatusMessageModel {

    /**
     * Stays null when the answer has no Data field, because Gson leaves missing fields unset.
     */
    private List<Datum> Data;

    public List<Datum> getData() {
        return Data;
    }

    public static class Datum {

        private String OrderID;
        private String MobileNumber;
        private String Provider;
        private String Amount;
        private String Status;

        public String getOrderID() {
            return OrderID;
        }

        public String getMobileNumber() {
            return MobileNumber;
        }

        public String getProvider() {
            return Provider;
        }

        public String getAmount() {
            return Amount;
        }

        public String getStatus() {
            return Status;
        }
    }
}
