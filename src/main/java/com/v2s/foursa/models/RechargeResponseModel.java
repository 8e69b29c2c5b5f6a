/*
 * Answer of a recharge request. It carries only the status and message it inherits.
 */
package com.v2s.foursa.models;

public class RechargeResponseModel extends StatusMessageModel {
}
