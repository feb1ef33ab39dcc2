/*
 * Configured joiners are immutable, so each setting returns a new Joiner and a shared one can be
 * reused.
 */
package com.quavatro.ingkee.common.base.utils.guava;

import java.util.Iterator;

/**
 * Joins the string forms of parts with a separator. By default a null part throws; useForNull
 * writes a text instead and skipNulls leaves it out.
 */
public class Joiner {

    private final String separator;
    private final String nullText;
    private final boolean skipNulls;

    private Joiner(String separator, String nullText, boolean skipNulls) {
        this.separator = separator;
        this.nullText = nullText;
        this.skipNulls = skipNulls;
    }

    public static Joiner on(String separator) {
        return new Joiner(Preconditions.checkNotNull(separator), null, false);
    }

    /**
     * A later skipNulls call drops this text, because it builds a fresh Joiner without it.
     */
    public Joiner useForNull(String nullText) {
        return new Joiner(separator, Preconditions.checkNotNull(nullText), false);
    }

    public Joiner skipNulls() {
        return new Joiner(separator, null, true);
    }

    /**
     * Example: on(",").skipNulls().join("a", null) gives "a", and useForNull("-") gives "a,-".
     */
    public String join(Object first, Object second) {
        return join(java.util.Arrays.asList(first, second));
    }

    public String join(Iterable<?> parts) {
        StringBuilder sb = new StringBuilder();
        boolean any = false;
        for (Iterator<?> it = parts.iterator(); it.hasNext(); ) {
            Object part = it.next();
            // On a plain joiner nullText is null, so checkNotNull throws at the first null part.
            if (part == null) {
                if (skipNulls) {
                    continue;
                }
                part = Preconditions.checkNotNull(nullText);
            }
            // The separator goes only between parts that are written, so skipped nulls leave no
            // doubled or trailing separators.
            if (any) {
                sb.append(separator);
            }
            sb.append(part);
            any = true;
        }
        return sb.toString();
    }
}
