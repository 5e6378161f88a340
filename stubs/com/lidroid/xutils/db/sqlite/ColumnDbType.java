// Stand-in for xUtils 2 (not served): the SQLite type of a column.
package com.lidroid.xutils.db.sqlite;

public enum ColumnDbType {
    /**
     * Only two types here; xUtils also has REAL and BLOB.
     */
    INTEGER, TEXT
}
