package com.v2s.foursa.retrofit;

/**
 * RequestTag names each request, so that the answer goes to the code that asked for it.
 */
public class RequestTag {

    public enum RequestType {
        B2B_RECHARGE_HISTORY, PLACE_COMPLAIN, OP_CIRCLE, PREPAID_OPERATOR_LIST, POSTPAID_OPERATOR_LIST,
        B2B_RECHARGE_TRANSACTION, VIEW_PLANS
    }
}
