/*
 * Holds one grid entry as strings; MainActivity copies the server's id, type, name, icon and
 * dateTimeAdded into it, and the adapter and the tap handler read back name, id and type.
 */
package com.jallatix.model;

/**
 * A loan from getLoanList (type, icon) or a loan type from getLoanType.
 */
public class LoanType {

    private String id;
    private String type;
    private String name;
    private String icon;
    private String dateTimeAdded;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setDateTimeAdded(String dateTimeAdded) {
        this.dateTimeAdded = dateTimeAdded;
    }
}
