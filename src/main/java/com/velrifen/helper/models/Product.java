/*
 * Holds a product's id and shown name, both set once at construction; RoomDAO fills them from the
 * product table.
 */
package com.velrifen.helper.models;

public class Product {

    private final String id;
    private final String productName;

    public Product(String id, String productName) {
        this.id = id;
        this.productName = productName;
    }

    public String getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }
}
