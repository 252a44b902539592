package com.belvaren.ttsd.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's API server: its data, held in memory. Each top-level key of the seed
 * file is a table, an array of records (JSON objects). Routes read and change the tables; nothing
 * is written back to the file.
 */
public class ServerState {

    private final JSONObject tables;

    ServerState(String seedFile) {
        try {
            tables = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed data " + seedFile, e);
        }
    }

    /** The named table; an empty one is made the first time a missing name is asked for. */
    public synchronized JSONArray table(String name) {
        JSONArray table = tables.getJSONArray(name);
        if (table == null) {
            table = new JSONArray();
            tables.put(name, table);
        }
        return table;
    }

    /** The first record of the table whose field equals value, or null. */
    public synchronized JSONObject find(String table, String field, String value) {
        for (Object record : table(table)) {
            if (value.equals(((JSONObject) record).getString(field))) {
                return (JSONObject) record;
            }
        }
        return null;
    }

    /** Every record of the table whose field equals value, in table order. */
    public synchronized List<JSONObject> findAll(String table, String field, String value) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object record : table(table)) {
            if (value.equals(((JSONObject) record).getString(field))) {
                found.add((JSONObject) record);
            }
        }
        return found;
    }

    /** Appends the record to the table and gives it back. */
    public synchronized JSONObject add(String table, JSONObject record) {
        table(table).add(record);
        return record;
    }

    /** One more than the largest numeric "id" of the table, as text ("1" for an empty table). */
    public synchronized String nextId(String table) {
        long max = 0;
        for (Object record : table(table)) {
            String id = ((JSONObject) record).getString("id");
            if (id != null && id.matches("\\d+")) {
                max = Math.max(max, Long.parseLong(id));
            }
        }
        return String.valueOf(max + 1);
    }
}
