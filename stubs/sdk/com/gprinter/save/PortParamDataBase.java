package com.gprinter.save;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gprinter.io.PortParameters;

/**
 * Stand-in for the Gprinter SDK's store of printer port settings, one row per printer id, in SQLite.
 */
public class PortParamDataBase extends SQLiteOpenHelper {

    private static final String TABLE = "port_param";

    public PortParamDataBase(Context context) {
        super(context, "gprinter_port_param.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE + " (id text primary key, port_type integer, bluetooth_addr text,"
                + " usb_device_name text, ip_addr text, port_number integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertPortParam(int id, PortParameters param) {
        ContentValues values = new ContentValues();
        values.put("id", String.valueOf(id));
        values.put("port_type", param.getPortType());
        values.put("bluetooth_addr", param.getBluetoothAddr());
        values.put("usb_device_name", param.getUsbDeviceName());
        values.put("ip_addr", param.getIpAddr());
        values.put("port_number", param.getPortNumber());
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void deleteDataBase(String id) {
        getWritableDatabase().delete(TABLE, "id=?", new String[]{id});
    }

    public PortParameters queryPortParamDataBase(String id) {
        PortParameters param = new PortParameters();
        Cursor cursor = getReadableDatabase().query(TABLE, null, "id=?", new String[]{id}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                param.setPortType(cursor.getInt(cursor.getColumnIndex("port_type")));
                param.setBluetoothAddr(cursor.getString(cursor.getColumnIndex("bluetooth_addr")));
                param.setUsbDeviceName(cursor.getString(cursor.getColumnIndex("usb_device_name")));
                param.setIpAddr(cursor.getString(cursor.getColumnIndex("ip_addr")));
                param.setPortNumber(cursor.getInt(cursor.getColumnIndex("port_number")));
            }
        } finally {
            cursor.close();
        }
        return param;
    }
}
