/*
 * Stores records of one class as rows of a SQLite table, each row holding the record's serialized
 * packet, and gives them back as new instances. add serializes a record into a new row. fetch
 * reads rows, rebuilds each record with the class's no-argument constructor and deserialize, and
 * stamps it with its row id. remove deletes rows by those ids, so it works on records that came
 * from fetch.
 */
package com.qq.gdt.action.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.gdt.action.SdkContext;
import com.qq.gdt.action.persist.DataPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps records in SQLite, one row a record: its row id and its packet's bytes.
 */
public class RecordBuffer extends SQLiteOpenHelper {

    /**
     * fetch instantiates this class, so the class needs an accessible no-argument constructor.
     */
    private final Class<? extends Record> recordClass;

    RecordBuffer(String name, Class<? extends Record> recordClass, boolean inMemory) {
        // A null name makes SQLiteOpenHelper open an in-memory database.
        super(SdkContext.getInstance().getContext(), inMemory ? null : name + ".db", null, 1);
        this.recordClass = recordClass;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never reuses them, so ordering by _id gives insertion
        // order.
        db.execSQL("CREATE TABLE records (_id INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void add(Record record) {
        ContentValues values = new ContentValues();
        // The row id returned by insert is not kept, so the record passed in keeps whatever row id
        // it had.
        values.put("data", record.serialize().toByteArray());
        getWritableDatabase().insert("records", null, values);
    }

    /**
     * At most limit records, oldest first, each a new instance filled by deserialize.
     */
    @SuppressWarnings("unchecked")
    public <T extends Record> List<T> fetch(int limit) {
        List<T> records = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("records", new String[]{"_id", "data"},
                null, null, null, null, "_id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                T record = (T) recordClass.getDeclaredConstructor().newInstance();
                record.deserialize(new DataPacket(cursor.getBlob(1)));
                // The row id is set after deserialize, so that equality and a later remove can
                // both go by it.
                record.setRowId(cursor.getLong(0));
                records.add(record);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return records;
    }

    public void remove(List<? extends Record> records) {
        SQLiteDatabase db = getWritableDatabase();
        for (Record record : records) {
            // Each record is deleted by its own statement, with no transaction; a row id that
            // matches no row deletes nothing.
            db.delete("records", "_id = ?", new String[]{String.valueOf(record.getRowId())});
        }
    }
}
