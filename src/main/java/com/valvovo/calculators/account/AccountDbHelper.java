/*
 * Opens Account.db at schema version 3. A new database gets the account table with all seven
 * columns, city included, while an upgrade whose target is 3 adds only the city column to the
 * existing table.
 */
package com.valvovo.calculators.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccountDbHelper extends SQLiteOpenHelper {
    // 账本表
    public String createTableSql = "CREATE TABLE account (_time Long primary key,bookname varchar,money Double,input varchar,sort varchar,color varchar,city varchar)";

    public AccountDbHelper(Context context) {
        super(context, "Account.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建账本表
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion == 3) {
            // 增加和修改原有表结构
            db.execSQL("ALTER TABLE account ADD COLUMN city varchar");
        }
    }
}
