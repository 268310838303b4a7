/*
 * Checks that the compiled R class and the R.java text under target/aapt hold the same resource
 * ids. Both are read into sorted maps of nested class name to field name to int value and compared
 * whole, so a missing, extra or differing id fails.
 */
package com.renvebex.cgamex.guopan;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

public class RTableTest {
    private static final Pattern TYPE = Pattern.compile("static final class (\\w+)");
    private static final Pattern FIELD = Pattern.compile("static final int (\\w+)=0x(\\p{XDigit}+);");

    @Test
    public void aaptGivesEveryIdTheValueOfR() throws Exception {
        Map<String, Map<String, Integer>> aapt = new TreeMap<>();
        // Holds the map for the latest class header, so field lines must follow a header.
        Map<String, Integer> fields = null;
        for (String line : Files.readAllLines(Paths.get("target/aapt/R.java"))) {
            Matcher type = TYPE.matcher(line);
            Matcher field = FIELD.matcher(line);
            if (type.find()) {
                // Each header starts a fresh map that the field lines below it fill.
                aapt.put(type.group(1), fields = new TreeMap<>());
            } else if (field.find()) {
                // Base-16 parse, e.g. 7f0b0001 gives 2131427329.
                fields.put(field.group(1), Integer.parseInt(field.group(2), 16));
            }
        }
        Map<String, Map<String, Integer>> src = new TreeMap<>();
        for (Class<?> type : R.class.getClasses()) {
            src.put(type.getSimpleName(), fields = new TreeMap<>());
            for (Field field : type.getFields()) {
                // getInt(null) works because R fields are static.
                fields.put(field.getName(), field.getInt(null));
            }
        }
        // TreeMap equality ignores order, so only names and values count.
        assertEquals(src, aapt);
    }
}
