/*
 * Answer of the plans request: the status and message from StatusMessageModel, plus one Data entry
 * per plan. Data is Serializable, so a single plan can be put into an Intent extra.
 */
package com.v2s.foursa.models;

import java.io.Serializable;
import java.util.List;

public class PlanResponseModel extends StatusMessageModel {

    private List<Data> Data;

    public List<Data> getData() {
        return Data;
    }

    public static class Data implements Serializable {

        private String Amount;
        private String Description;

        public String getAmount() {
            return Amount;
        }

        public String getDescription() {
            return Description;
        }
    }
}
