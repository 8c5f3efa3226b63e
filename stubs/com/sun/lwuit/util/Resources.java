/*
 * Stand-in for LWUIT's Resources, which no reachable registry serves. It holds only what this
 * MIDlet calls. The resource file is plain UTF-8 text, one entry a line:
 * <name>.<locale>.<key>=<text>
 */
package com.sun.lwuit.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;

public final class Resources {

    /**
     * Every entry of the file, keyed by its whole name.
     */
    private final Hashtable entries = new Hashtable();

    private Resources() {}

    /**
     * Reads the resource at path from the classpath; throws IOException when it is missing.
     */
    public static Resources open(String path) throws IOException {
        InputStream in = Resources.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("Resource not found: " + path);
        }
        Resources res = new Resources();
        Reader reader = new InputStreamReader(in, "UTF-8");
        try {
            StringBuffer line = new StringBuffer();
            int c;
            do {
                c = reader.read();
                if (c == '\n' || c == -1) {
                    res.addEntry(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            } while (c != -1);
        } finally {
            reader.close();
        }
        return res;
    }

    private void addEntry(String line) {
        int eq = line.indexOf('=');
        if (eq > 0) {
            entries.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
    }

    /**
     * Returns the key to text table of the bundle with that name and locale.
     */
    public Hashtable getL10N(String name, String locale) {
        String prefix = name + "." + locale + ".";
        Hashtable bundle = new Hashtable();
        for (Enumeration e = entries.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (key.startsWith(prefix)) {
                bundle.put(key.substring(prefix.length()), entries.get(key));
            }
        }
        return bundle;
    }
}
