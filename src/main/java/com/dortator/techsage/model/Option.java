/*
 * Pairs a display label with a value string; construction takes only the label, and the value is
 * supplied through setValue.
 */
package com.dortator.techsage.model;

public class Option {
    private String value;
    private String label;

    public Option(String label) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
