/*
 * Answer of the operator lookup for a mobile number: the operator and circle, read from the JSON
 * fields Op and Circle.
 */
package com.v2s.foursa.models;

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
