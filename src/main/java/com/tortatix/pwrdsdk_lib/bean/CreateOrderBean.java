/*
 * Data of a successful order/create answer: the gateway's order id.
 */
package com.tortatix.pwrdsdk_lib.bean;

public class CreateOrderBean {
    private String gatewayOrderId;

    public String getGatewayOrderId() {
        return gatewayOrderId;
    }
}
