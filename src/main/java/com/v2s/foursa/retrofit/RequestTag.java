/*
 * Names each kind of request, so that one onResponse or onError on a screen can tell which answer
 * arrived.
 */
package com.v2s.foursa.retrofit;

public class RequestTag {

    public enum RequestType {
        B2B_RECHARGE_HISTORY, PLACE_COMPLAIN, OP_CIRCLE, PREPAID_OPERATOR_LIST, POSTPAID_OPERATOR_LIST,
        B2B_RECHARGE_TRANSACTION, VIEW_PLANS
    }
}
