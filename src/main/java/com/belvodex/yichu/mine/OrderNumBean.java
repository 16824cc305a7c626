/*
 * Holds the order counts that fastjson parses from the findOrdersCount reply in
 * MineFragment.getOrderNum. The fields are ints, so a key missing from the reply leaves its count
 * at 0. MineFragment reads only the pending-payment, pending-shipment and wait-receiving counts
 * for its three badges.
 */
package com.belvodex.yichu.mine;

public class OrderNumBean {
    /**
     * shipmentPendingCount : 0
     * pendingPaymentCount : 1
     * returnsCount : 2
     * receivedCount : 3
     */
    private int waitReceivingCount;//待收货
    /**
     * The sample in the comment above lists four keys, but waitReceivingCount is also a field and
     * is read for the pending-receipt badge.
     */
    private int shipmentPendingCount;//待发货
    private int pendingPaymentCount;//待付款
    private int returnsCount;//申请中
    private int receivedCount;//已完成

    public int getWaitReceivingCount() {
        return waitReceivingCount;
    }

    public void setWaitReceivingCount(int waitReceivingCount) {
        this.waitReceivingCount = waitReceivingCount;
    }

    public int getShipmentPendingCount() {
        return shipmentPendingCount;
    }

    public void setShipmentPendingCount(int shipmentPendingCount) {
        this.shipmentPendingCount = shipmentPendingCount;
    }

    public int getPendingPaymentCount() {
        return pendingPaymentCount;
    }

    public void setPendingPaymentCount(int pendingPaymentCount) {
        this.pendingPaymentCount = pendingPaymentCount;
    }

    public int getReturnsCount() {
        return returnsCount;
    }

    public void setReturnsCount(int returnsCount) {
        this.returnsCount = returnsCount;
    }

    public int getReceivedCount() {
        return receivedCount;
    }

    public void setReceivedCount(int receivedCount) {
        this.receivedCount = receivedCount;
    }
}
