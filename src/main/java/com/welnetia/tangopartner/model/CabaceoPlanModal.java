package com.welnetia.tangopartner.model;

/**
 * A cabeceo plan: cabeceo is the number of cabeceos it gives, amount its price in euros, both as text.
 */
public class CabaceoPlanModal {

    private String id;
    private String name;
    /**
     * The count and the price are both text, so parse them before any arithmetic. Either is null
     * when its key is missing.
     */
    private String cabeceo;
    private String amount;
    private String description;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCabeceo() {
        return cabeceo;
    }

    public String getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }
}
