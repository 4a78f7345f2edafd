/*
 * Holds a gift that can be sent: its id, name, large image and price. It is a plain holder.
 */
package com.pritatra.dreamlive.data.entity.consume;

/**
 * A gift that can be sent; cost is in stars.
 */
public class GiftInfo {
    private String id;
    private String name;
    private String bigimg;
    /**
     * Price as a double, so fractional star amounts are allowed.
     */
    private double cost;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBigimg() {
        return bigimg;
    }

    public void setBigimg(String bigimg) {
        this.bigimg = bigimg;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }
}
