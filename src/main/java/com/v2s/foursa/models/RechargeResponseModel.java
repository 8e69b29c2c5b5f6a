package com.v2s.foursa.models;

/**
 * The server's answer to a recharge.
 */
public class RechargeResponseModel extends StatusMessageModel {
}
