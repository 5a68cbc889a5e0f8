// Stand-in of the IntelliJ platform type StringUtil: only what this plugin uses.
package com.intellij.openapi.util.text;

public class StringUtil {
    public static String capitalize(String s) {
        if (s == null || s.isEmpty() || Character.isUpperCase(s.charAt(0))) return s;
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    /**
     * This always lowercases the first character, so "URL" becomes "uRL". The platform's
     * decapitalize follows java.beans.Introspector and leaves a name that starts with two capitals
     * unchanged.
     */
    public static String decapitalize(String s) {
        if (s == null || s.isEmpty()) return s;
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    public static String getPackageName(String fqName) {
        return getPackageName(fqName, '.');
    }

    public static String getPackageName(String fqName, char separator) {
        int i = fqName.lastIndexOf(separator);
        return i < 0 ? "" : fqName.substring(0, i);
    }

    public static String getShortName(String fqName) {
        return getShortName(fqName, '.');
    }

    public static String getShortName(String fqName, char separator) {
        return fqName.substring(fqName.lastIndexOf(separator) + 1);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isEmptyOrSpaces(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isQuotedString(String s) {
        return s != null && s.length() > 1 && (s.charAt(0) == '"' || s.charAt(0) == '\'') && s.charAt(s.length() - 1) == s.charAt(0);
    }

    public static String unquoteString(String s) {
        return isQuotedString(s) ? s.substring(1, s.length() - 1) : s;
    }

    public static String unquoteString(String s, char quote) {
        return s != null && s.length() > 1 && s.charAt(0) == quote && s.charAt(s.length() - 1) == quote ? s.substring(1, s.length() - 1) : s;
    }

    public static String join(Iterable<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) sb.append(separator);
            first = false;
            sb.append(item);
        }
        return sb.toString();
    }
}
