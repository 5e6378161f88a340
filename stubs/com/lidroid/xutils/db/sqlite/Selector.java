// Stand-in for xUtils 2 (not served): a query on one entity's table, with one condition and an
// order; the value goes in as a parameter.
package com.lidroid.xutils.db.sqlite;

public class Selector {
    public final Class<?> entityType;
    public String whereColumn, op, orderBy;
    public Object value;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        this.whereColumn = columnName;
        this.op = op;
        this.value = value;
        return this;
    }

    public Selector orderBy(String columnName) {
        // A later call replaces the order here; xUtils adds each column to a list of orders.
        this.orderBy = columnName;
        return this;
    }
}
