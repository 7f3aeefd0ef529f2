package com.talderia.shooter;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * String table passed between Unity and Java; on the wire it is a JSON object as text. Keys keep
 * the order they were first set in.
 */
public class MsgDataStruct {

    private final LinkedHashMap<String, String> mTable = new LinkedHashMap<>();

    /**
     * Copies the keys of a JSON object text; any other text (or "", or null) leaves the table as
     * it is. Non-string values are kept as their JSON text, JSON null as null.
     */
    public void setTable(String text){
        if(text == null)
            return;
        try {
            JSONObject obj = new JSONObject(text);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()){
                String key = keys.next();
                mTable.put(key, obj.isNull(key) ? null : obj.get(key).toString());
            }
        }catch (Exception ex){
            Logger.Log("MsgDataStruct not a table:" + text);
        }
    }

    public void setValue(String key, String value){
        mTable.put(key, value);
    }

    /**
     * Returns def when the key is absent or its value is null.
     */
    public String getValue(String key, String def){
        String value = mTable.get(key);
        return value == null ? def : value;
    }

    /**
     * Null values are written as JSON null.
     */
    public String serialize(){
        return new JSONObject(mTable).toString();
    }
}
