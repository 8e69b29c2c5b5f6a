/*
 * Answer of both the prepaid and the postpaid operator requests. Each entry pairs the name shown
 * to the user with the operator's code.
 */
package com.v2s.foursa.models;

import java.util.List;

public class PrepaidMobileOperatorsModel {

    private List<Datum> Data;

    public List<Datum> getData() {
        return Data;
    }

    public static class Datum {

        private String OperatorName;
        private String OpCode;

        public String getOperatorName() {
            return OperatorName;
        }

        public String getOpCode() {
            return OpCode;
        }
    }
}
