/*
 * Holds one selectable entry: a code, the description shown and searched, a sub-description line,
 * and a raw price string.
 */
package com.lanvivex.select_filter;

public class select_filter_names {
    private String productCode;
    private String description;
    private String price;
    private String subDesc;

    /**
     * The third argument is the sub-description and the fourth is the price, which is the reverse
     * of the order in which the fields are declared.
     */
    public select_filter_names(String productCode, String description, String subdesc, String price) {
        this.productCode = productCode;
        this.description = description;
        this.price = price;
        this.subDesc = subdesc;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getDescription() {
        return description;
    }

    public String getSubDescription() {
        return subDesc;
    }

    public String getPrice() {
        return price;
    }
}
