// Stand-in of the IntelliJ platform type FileTemplate: only what this plugin uses.
package com.intellij.ide.fileTemplates;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

// A named template text rendered as a small part of Velocity: references ${NAME}, $NAME, $!{NAME}, $!NAME
// (an unset reference stays as written, a quiet one becomes empty) and #if (COND) / #elseif (COND) / #else /
// #end, where COND is references joined by && and ||, each possibly negated with !; a reference is true when
// it is set, not empty and not "false". A line holding only a directive is dropped whole.
public class FileTemplate {
    private final String name;
    private final String extension;
    private final String text;

    public FileTemplate(String name, String extension, String text) {
        this.name = name;
        this.extension = extension;
        this.text = text.replace("\r\n", "\n");
    }

    public String getName() {
        return name;
    }

    public String getExtension() {
        return extension;
    }

    public String getText() {
        return text;
    }

    /**
     * This stub declares no checked exception and reports an unbalanced #if/#elseif/#else/#end
     * with IllegalStateException, unlike the platform's FileTemplate, whose getText is declared to
     * throw IOException.
     */
    public String getText(Properties attributes) {
        List<Token> tokens = tokenize(text);
        StringBuilder out = new StringBuilder();
        int end = render(tokens, 0, attributes, true, out);
        if (end < tokens.size()) throw new IllegalStateException("template " + name + ": unmatched " + tokens.get(end).kind);
        return out.toString();
    }

    public String getText(java.util.Map<?, ?> attributes) {
        Properties props = new Properties();
        for (java.util.Map.Entry<?, ?> e : attributes.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) props.setProperty(e.getKey().toString(), e.getValue().toString());
        }
        return getText(props);
    }

    @Override
    public String toString() {
        return name;
    }

    // ---- the Velocity-lite renderer ----

    private enum Kind { TEXT, IF, ELSEIF, ELSE, END }

    private static final class Token {
        final Kind kind;
        final String value;

        Token(Kind kind, String value) {
            this.kind = kind;
            this.value = value;
        }
    }

    private static List<Token> tokenize(String src) {
        List<Token> tokens = new ArrayList<Token>();
        StringBuilder textBuf = new StringBuilder();
        boolean atLineStart = true;
        int i = 0;
        while (i < src.length()) {
            char c = src.charAt(i);
            Kind kind = null;
            int after = i;
            String cond = null;
            if (c == '#') {
                // This stub treats only these four directives specially: #set, #foreach, #macro
                // and any other Velocity directive stay in the output as plain text, and "##"
                // comment lines are kept rather than stripped as Velocity strips them.
                if (src.startsWith("#elseif", i)) kind = Kind.ELSEIF;
                else if (src.startsWith("#else", i)) kind = Kind.ELSE;
                else if (src.startsWith("#if", i)) kind = Kind.IF;
                else if (src.startsWith("#end", i)) kind = Kind.END;
                if (kind != null) {
                    after = i + (kind == Kind.ELSEIF ? 7 : kind == Kind.ELSE ? 5 : kind == Kind.IF ? 3 : 4);
                    if (after < src.length() && Character.isLetterOrDigit(src.charAt(after))) kind = null;
                }
                if (kind == Kind.IF || kind == Kind.ELSEIF) {
                    int open = after;
                    while (open < src.length() && (src.charAt(open) == ' ' || src.charAt(open) == '\t')) open++;
                    int close = open < src.length() && src.charAt(open) == '(' ? matchParen(src, open) : -1;
                    if (close < 0) {
                        kind = null;
                    } else {
                        cond = src.substring(open + 1, close);
                        after = close + 1;
                    }
                }
            }
            if (kind == null) {
                textBuf.append(c);
                i++;
                continue;
            }
            // A directive alone on its line takes the whole line with it.
            int lineStart = textBuf.lastIndexOf("\n") + 1;
            int eol = after;
            while (eol < src.length() && (src.charAt(eol) == ' ' || src.charAt(eol) == '\t')) eol++;
            boolean aloneBefore = textBuf.substring(lineStart).trim().isEmpty() && (lineStart > 0 || atLineStart);
            atLineStart = false;
            if (aloneBefore && (eol == src.length() || src.charAt(eol) == '\n')) {
                textBuf.setLength(lineStart);
                after = eol < src.length() ? eol + 1 : eol;
                atLineStart = true;
            }
            if (textBuf.length() > 0) tokens.add(new Token(Kind.TEXT, textBuf.toString()));
            textBuf.setLength(0);
            tokens.add(new Token(kind, cond));
            i = after;
        }
        if (textBuf.length() > 0) tokens.add(new Token(Kind.TEXT, textBuf.toString()));
        return tokens;
    }

    private static int matchParen(String src, int open) {
        int depth = 0;
        for (int k = open; k < src.length(); k++) {
            char ch = src.charAt(k);
            if (ch == '(') depth++;
            else if (ch == ')' && --depth == 0) return k;
            else if (ch == '\n') return -1;
        }
        return -1;
    }

    // Renders tokens from `pos` until an ELSEIF/ELSE/END of the enclosing #if (or the end); returns that position.
    private static int render(List<Token> tokens, int pos, Properties attrs, boolean emit, StringBuilder out) {
        while (pos < tokens.size()) {
            Token t = tokens.get(pos);
            switch (t.kind) {
                case TEXT:
                    if (emit) out.append(substitute(t.value, attrs));
                    pos++;
                    break;
                case IF: {
                    boolean branch = emit && isTrue(t.value, attrs);
                    pos = render(tokens, pos + 1, attrs, branch, out);
                    boolean taken = branch;
                    while (pos < tokens.size() && tokens.get(pos).kind != Kind.END) {
                        Token branchToken = tokens.get(pos);
                        branch = emit && !taken && (branchToken.kind == Kind.ELSE || isTrue(branchToken.value, attrs));
                        pos = render(tokens, pos + 1, attrs, branch, out);
                        taken |= branch;
                    }
                    if (pos >= tokens.size()) throw new IllegalStateException("#if without #end");
                    pos++;
                    break;
                }
                default:
                    return pos;
            }
        }
        return pos;
    }

    private static boolean isTrue(String cond, Properties attrs) {
        for (String alternative : cond.split("\\|\\|")) {
            boolean all = true;
            for (String term : alternative.split("&&")) {
                String ref = term.trim();
                boolean negate = false;
                while (ref.startsWith("!")) {
                    negate = !negate;
                    ref = ref.substring(1).trim();
                }
                String value = attrs.getProperty(referenceName(ref));
                boolean set = value != null && !value.isEmpty() && !value.equals("false");
                if (set == negate) {
                    all = false;
                    break;
                }
            }
            if (all) return true;
        }
        return false;
    }

    private static String referenceName(String ref) {
        String r = ref.startsWith("$") ? ref.substring(1) : ref;
        if (r.startsWith("!")) r = r.substring(1);
        if (r.startsWith("{") && r.endsWith("}")) r = r.substring(1, r.length() - 1);
        return r.trim();
    }

    private static String substitute(String text, Properties attrs) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c != '$') {
                out.append(c);
                i++;
                continue;
            }
            int k = i + 1;
            boolean quiet = k < text.length() && text.charAt(k) == '!';
            if (quiet) k++;
            boolean braced = k < text.length() && text.charAt(k) == '{';
            if (braced) k++;
            int start = k;
            if (k < text.length() && (Character.isLetter(text.charAt(k)) || text.charAt(k) == '_')) {
                k++;
                while (k < text.length() && (Character.isLetterOrDigit(text.charAt(k)) || text.charAt(k) == '_')) k++;
            }
            // A reference ends at the first character that is not a letter, digit or underscore,
            // so "$NAME.length()" substitutes only NAME and keeps ".length()" as text, whereas
            // Velocity would call the method.
            String refName = text.substring(start, k);
            if (refName.isEmpty() || (braced && (k >= text.length() || text.charAt(k) != '}'))) {
                out.append(c);
                i++;
                continue;
            }
            if (braced) k++;
            String value = attrs.getProperty(refName);
            if (value != null) out.append(value);
            else if (!quiet) out.append(text, i, k);
            i = k;
        }
        return out.toString();
    }
}
