package com.brirevan.lib.datamanager.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** The in-memory table behind DataCache: where-matching, ordering and deleting rows. */
public class MemoryDataAccessTest {

    /** Rows are plain maps; the helper reads and writes their entries by field name. */
    private static final FieldAccessHelper<Map<String, Object>> FIELDS = new FieldAccessHelper<Map<String, Object>>() {
        @Override
        public void set(Map<String, Object> row, String fieldName, Object value) {
            row.put(fieldName, value);
        }

        @Override
        public Object get(Map<String, Object> row, String fieldName) {
            return row.get(fieldName);
        }

        @Override
        public List<String> getFields() {
            return Arrays.asList("id", "time");
        }
    };

    private static Map<String, Object> row(String id, Object time) {
        Map<String, Object> row = new HashMap<>();
        row.put("id", id);
        row.put("time", time);
        return row;
    }

    @Test
    public void ordersMatchesAndDeletesRows() {
        IDataAccess<Map<String, Object>> table = MemoryDataAccess.of(FIELDS, row("a", 30L), row("b", 10), row("c", null));

        List<Map<String, Object>> newest = table.queryAllByOrder("time", false);
        assertEquals(2, newest.size()); // a row without an order value is left out
        assertEquals("a", newest.get(0).get("id")); // Integer and Long compare as numbers
        assertEquals(1, table.queryAllByGt("time", 20).size());
        assertEquals("b", table.queryFirstByColumn("id", "b").get("id"));

        assertEquals(1, table.deleteLtValue("time", 20L));
        assertTrue(table.deleteByColumn("id", "c"));
        assertEquals(1, table.getCount());
    }
}
