package com.v2s.foursa.models;

/**
 * The lookup service's operator and circle of a mobile number.
 */
public class NumberLookUpModel {

    private String Op;
    private String Circle;

    public String getOp() {
        return Op;
    }

    public String getCircle() {
        return Circle;
    }
}
