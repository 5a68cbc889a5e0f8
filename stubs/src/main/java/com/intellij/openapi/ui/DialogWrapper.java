// Stand-in of the IntelliJ platform type DialogWrapper: only what this plugin uses.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.JTextComponent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// The dialog's Swing tree is really built (init: createNorthPanel + createCenterPanel) but not put on screen.
// show() prints the title, the texts and the input fields (label = value), then reads lines from StandInInput:
// `LABEL = VALUE` sets the first visible input whose label starts with LABEL, `ok` presses OK (doValidate, then
// doOKAction), `cancel` cancels, `link HREF` follows a link of an HTML text; end of input cancels.
public abstract class DialogWrapper {
    public static final int OK_EXIT_CODE = 0;
    public static final int CANCEL_EXIT_CODE = 1;
    public static final int NEXT_USER_EXIT_CODE = 2;

    private String title = "";
    private boolean resizable = true;
    private int exitCode = CANCEL_EXIT_CODE;
    private boolean closed;
    private JPanel contentPanel;
    private int validationDelay = 300;
    private final Action okAction;
    private final Peer peer = new Peer();

    // The window the dialog would live in; created only when asked for and never made visible.
    public class Peer {
        private JDialog window;

        public Window getWindow() {
            if (window == null && !GraphicsEnvironment.isHeadless()) {
                window = new JDialog((Frame) null, title, true);
                window.setResizable(resizable);
                if (contentPanel != null) window.setContentPane(contentPanel);
            }
            return window;
        }
    }

    protected DialogWrapper(Project project) {
        // The project is ignored here; the platform uses it to pick the window the dialog is
        // parented to.
        this(true);
    }

    /**
     * canBeParent is ignored here; in the platform it decides whether other dialogs may use this
     * one as their parent.
     */
    protected DialogWrapper(boolean canBeParent) {
        okAction = new AbstractAction("OK") {
            @Override
            public void actionPerformed(ActionEvent e) {
                pressOk();
            }
        };
    }

    protected abstract JComponent createCenterPanel();

    protected JComponent createNorthPanel() {
        return null;
    }

    // Builds (or rebuilds) the dialog's component tree.
    protected void init() {
        JPanel panel = new JPanel(new BorderLayout());
        JComponent north = createNorthPanel();
        if (north != null) panel.add(north, BorderLayout.NORTH);
        JComponent center = createCenterPanel();
        if (center != null) panel.add(center, BorderLayout.CENTER);
        contentPanel = panel;
        if (peer.window != null) peer.window.setContentPane(panel);
    }

    public JComponent getContentPanel() {
        return contentPanel;
    }

    public Peer getPeer() {
        return peer;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
        if (peer.window != null) peer.window.setTitle(this.title);
    }

    public String getTitle() {
        return title;
    }

    public void setResizable(boolean resizable) {
        this.resizable = resizable;
        if (peer.window != null) peer.window.setResizable(resizable);
    }

    public boolean isResizable() {
        return resizable;
    }

    public JComponent getPreferredFocusedComponent() {
        return null;
    }

    protected ValidationInfo doValidate() {
        return null;
    }

    protected void setErrorText(String text) {
        // The text is only printed, and a null or empty text prints nothing; the platform shows it
        // in the dialog's error area, where null or empty clears it.
        if (text != null && !text.isEmpty()) out("  error: " + text);
    }

    protected final void setValidationDelay(int delay) {
        // The delay is only stored and nothing here reads it; the platform waits this many
        // milliseconds between validation runs.
        validationDelay = delay;
    }

    // Starts showing validation results: the current one is printed at once.
    protected final void initValidation() {
        // Validation runs only this once and then again each time OK is pressed; the platform
        // keeps re-running it while the dialog is open.
        ValidationInfo info = doValidate();
        if (info != null) out("  invalid: " + info.message);
    }

    public Action getOKAction() {
        return okAction;
    }

    protected void doOKAction() {
        if (getOKAction().isEnabled()) close(OK_EXIT_CODE);
    }

    public void doCancelAction() {
        close(CANCEL_EXIT_CODE);
    }

    public final void close(int exitCode) {
        this.exitCode = exitCode;
        this.closed = true;
        if (peer.window != null) peer.window.dispose();
    }

    public int getExitCode() {
        return exitCode;
    }

    public boolean isOK() {
        return exitCode == OK_EXIT_CODE;
    }

    public boolean showAndGet() {
        show();
        return isOK();
    }

    public void show() {
        if (contentPanel == null) init();
        closed = false;
        exitCode = CANCEL_EXIT_CODE;
        out("dialog: " + title);
        Form form = new Form(contentPanel);
        form.print();
        while (!closed) {
            String line = StandInInput.readLine();
            if (line == null) {
                out("  (end of input: cancel)");
                doCancelAction();
                if (!closed) close(CANCEL_EXIT_CODE);
                break;
            }
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("ok")) {
                if (!getOKAction().isEnabled()) out("  OK is disabled");
                else pressOk();
            } else if (line.equals("cancel")) {
                doCancelAction();
            } else if (line.startsWith("link ")) {
                form = new Form(contentPanel);
                form.followLink(line.substring(5).trim());
            } else if (line.contains("=")) {
                int eq = line.indexOf('=');
                form = new Form(contentPanel);
                form.set(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            } else if (line.equals("fields")) {
                new Form(contentPanel).print();
            } else {
                out("  dialog input: LABEL = VALUE | ok | cancel | link HREF | fields");
            }
        }
        out("dialog closed: " + title + " (" + (exitCode == OK_EXIT_CODE ? "ok" : exitCode == CANCEL_EXIT_CODE ? "cancel" : "exit " + exitCode) + ")");
    }

    private void pressOk() {
        ValidationInfo info = doValidate();
        if (info != null) {
            out("  invalid: " + info.message);
            return;
        }
        doOKAction();
    }

    static void out(String s) {
        synchronized (System.out) {
            System.out.println(s);
            System.out.flush();
        }
    }

    // ---- the component tree as a form: texts and labelled inputs in tree order ----

    static final class Form {
        private final Component root;
        private final List<Component> items = new ArrayList<Component>();
        private final Map<Component, List<String>> names = new IdentityHashMap<Component, List<String>>();
        private final Map<Component, Boolean> usedLabels = new IdentityHashMap<Component, Boolean>();

        Form(Component root) {
            this.root = root;
            if (root != null) collect(root);
            List<JLabel> allLabels = new ArrayList<JLabel>();
            for (Component c : items) if (c instanceof JLabel) allLabels.add((JLabel) c);
            int n = 0;
            for (Component c : items) {
                if (!isInput(c)) continue;
                n++;
                List<String> list = new ArrayList<String>();
                for (JLabel l : allLabels) {
                    Component target = l.getLabelFor();
                    if (target != null && (target == c || (c instanceof TextFieldWithBrowseButton && target == ((TextFieldWithBrowseButton) c).getTextField()))) {
                        addName(list, l);
                    }
                }
                if (c instanceof AbstractButton) addName(list, ((AbstractButton) c).getText());
                Component prev = sibling(c, -1);
                if (isLabel(prev)) addName(list, prev);
                if (list.isEmpty() && c instanceof AbstractButton) {
                    Component next = sibling(c, 1);
                    if (isText(next)) addName(list, next);
                }
                if (list.isEmpty() && !(prev instanceof JLabel)) {
                    for (Component cur = c.getParent(); cur != null && cur != root; cur = cur.getParent()) {
                        Component p = sibling(cur, -1);
                        if (p instanceof JLabel) {
                            if (isLabel(p)) addName(list, p);
                            break;
                        }
                    }
                }
                if (list.isEmpty()) list.add("field " + n);
                names.put(c, list);
            }
        }

        private void addName(List<String> list, Component labelComponent) {
            String text = textOf(labelComponent, false);
            if (addName(list, text)) usedLabels.put(labelComponent, Boolean.TRUE);
        }

        private static boolean addName(List<String> list, String text) {
            String name = labelName(text);
            if (name.isEmpty()) return false;
            if (!list.contains(name)) list.add(name);
            return true;
        }

        private void collect(Component c) {
            if (!c.isVisible()) return;
            if (isInput(c) || isText(c)) {
                items.add(c);
                return;
            }
            if (c instanceof JButton || c instanceof JComboBox) return;
            if (c instanceof Container) {
                for (Component child : ((Container) c).getComponents()) collect(child);
            }
        }

        static boolean isInput(Component c) {
            return c instanceof TextFieldWithBrowseButton
                    || (c instanceof JTextComponent && ((JTextComponent) c).isEditable())
                    || c instanceof JComboBox
                    || c instanceof JCheckBox
                    || c instanceof JRadioButton;
        }

        static boolean isText(Component c) {
            return c instanceof JLabel || (c instanceof JTextComponent && !((JTextComponent) c).isEditable());
        }

        private static boolean isLabel(Component c) {
            return c instanceof JLabel && !labelName(textOf(c, false)).isEmpty();
        }

        private static Component sibling(Component c, int delta) {
            Container parent = c.getParent();
            if (parent == null) return null;
            Component[] children = parent.getComponents();
            for (int i = 0; i < children.length; i++) {
                if (children[i] == c) {
                    int j = i + delta;
                    return j >= 0 && j < children.length ? children[j] : null;
                }
            }
            return null;
        }

        static String textOf(Component c, boolean withLinks) {
            if (c instanceof JLabel) return htmlToText(((JLabel) c).getText(), withLinks);
            if (c instanceof JEditorPane && "text/html".equals(((JEditorPane) c).getContentType())) return htmlToText(((JEditorPane) c).getText(), withLinks);
            if (c instanceof JTextComponent) return ((JTextComponent) c).getText();
            return "";
        }

        private static final Pattern LINK = Pattern.compile("(?is)<a\\s[^>]*?href\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>(.*?)</a>");

        static String htmlToText(String s, boolean withLinks) {
            if (s == null) return "";
            if (!s.contains("<")) return s.trim();
            s = s.replaceAll("(?is)<head>.*?</head>", "");
            s = s.replaceAll("(?i)<br\\s*/?>", " ");
            s = LINK.matcher(s).replaceAll(withLinks ? "$2 [link: $1]" : "$2");
            s = s.replaceAll("(?s)<[^>]*>", "");
            s = s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
            return s.replaceAll("\\s+", " ").trim();
        }

        static String labelName(String text) {
            String t = text == null ? "" : text.trim();
            while (t.endsWith(":")) t = t.substring(0, t.length() - 1).trim();
            return t;
        }

        String label(Component input) {
            return names.get(input).get(0);
        }

        static String value(Component c) {
            if (c instanceof TextFieldWithBrowseButton) return ((TextFieldWithBrowseButton) c).getText();
            if (c instanceof JPasswordField) return ((JPasswordField) c).getPassword().length == 0 ? "" : "********";
            if (c instanceof JTextComponent) return ((JTextComponent) c).getText();
            if (c instanceof JComboBox) {
                Object item = ((JComboBox<?>) c).getSelectedItem();
                return item == null ? "" : item.toString();
            }
            if (c instanceof AbstractButton) return String.valueOf(((AbstractButton) c).isSelected());
            return "";
        }

        String fieldLine(Component c) {
            StringBuilder sb = new StringBuilder("  ").append(label(c)).append(" = ").append(value(c));
            if (c instanceof JComboBox) {
                sb.append("  (choices: ").append(join(choices((JComboBox<?>) c))).append(")");
            }
            if (!c.isEnabled()) sb.append("  (disabled)");
            return sb.toString();
        }

        void print() {
            for (Component c : items) {
                if (isInput(c)) {
                    out(fieldLine(c));
                } else if (!usedLabels.containsKey(c)) {
                    String text = textOf(c, true);
                    if (!text.isEmpty()) out("  text: " + text);
                }
            }
        }

        Map<Component, String> snapshot() {
            Map<Component, String> m = new LinkedHashMap<Component, String>();
            for (Component c : items) if (isInput(c)) m.put(c, fieldLine(c));
            return m;
        }

        Component find(String key) {
            String k = key.toLowerCase();
            List<Component> inputs = new ArrayList<Component>();
            for (Component c : items) if (isInput(c)) inputs.add(c);
            for (Component c : inputs) if (label(c).equalsIgnoreCase(key)) return c;
            for (Component c : inputs) if (label(c).startsWith(key)) return c;
            for (Component c : inputs) if (label(c).toLowerCase().startsWith(k)) return c;
            for (Component c : inputs) for (String name : names.get(c)) if (name.toLowerCase().startsWith(k)) return c;
            return null;
        }

        void set(String key, String value) {
            Component c = find(key);
            if (c == null) {
                out("  no field: " + key);
                return;
            }
            if (!c.isEnabled()) {
                out("  disabled: " + label(c));
                return;
            }
            Map<Component, String> before = snapshot();
            if (!apply(c, value)) return;
            Form after = new Form(root);
            Map<Component, String> now = after.snapshot();
            boolean printed = false;
            for (Map.Entry<Component, String> e : now.entrySet()) {
                if (e.getKey() == c || !e.getValue().equals(before.get(e.getKey()))) {
                    out(e.getValue());
                    printed = true;
                }
            }
            if (!printed) out("  " + label(c) + " = " + value(c));
        }

        private boolean apply(Component c, String value) {
            if (c instanceof TextFieldWithBrowseButton) {
                JTextComponent field = ((TextFieldWithBrowseButton) c).getTextField();
                field.setText(value);
                typed(field);
                return true;
            }
            if (c instanceof JTextComponent) {
                ((JTextComponent) c).setText(value);
                typed(c);
                return true;
            }
            if (c instanceof JComboBox) {
                JComboBox<?> combo = (JComboBox<?>) c;
                ComboBoxModel<?> model = combo.getModel();
                Object match = null;
                for (int pass = 0; pass < 3 && match == null; pass++) {
                    for (int i = 0; i < model.getSize() && match == null; i++) {
                        Object item = model.getElementAt(i);
                        String s = String.valueOf(item);
                        if (pass == 0 ? s.equals(value) : pass == 1 ? s.equalsIgnoreCase(value) : s.toLowerCase().startsWith(value.toLowerCase())) match = item;
                    }
                }
                if (match == null && combo.isEditable()) match = value;
                if (match == null) {
                    out("  no such item: " + value + "  (choices: " + join(choices(combo)) + ")");
                    return false;
                }
                combo.setSelectedItem(match);
                return true;
            }
            if (c instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) c;
                Boolean on = parseBoolean(value);
                if (on == null) {
                    out("  true or false: " + value);
                    return false;
                }
                if (button.isSelected() != on) button.doClick(0);
                if (button.isSelected() != on) button.setSelected(on);
                return true;
            }
            return false;
        }

        private static Boolean parseBoolean(String v) {
            String s = v.toLowerCase();
            if (s.equals("true") || s.equals("yes") || s.equals("on") || s.equals("1")) return Boolean.TRUE;
            if (s.equals("false") || s.equals("no") || s.equals("off") || s.equals("0")) return Boolean.FALSE;
            return null;
        }

        // The text was set as if typed: the component's key listeners hear one keystroke.
        private static void typed(Component c) {
            KeyListener[] listeners = c.getKeyListeners();
            if (listeners.length == 0) return;
            long now = System.currentTimeMillis();
            KeyEvent pressed = new KeyEvent(c, KeyEvent.KEY_PRESSED, now, 0, KeyEvent.VK_UNDEFINED, KeyEvent.CHAR_UNDEFINED);
            KeyEvent typed = new KeyEvent(c, KeyEvent.KEY_TYPED, now, 0, KeyEvent.VK_UNDEFINED, ' ');
            KeyEvent released = new KeyEvent(c, KeyEvent.KEY_RELEASED, now, 0, KeyEvent.VK_UNDEFINED, KeyEvent.CHAR_UNDEFINED);
            for (KeyListener l : listeners) l.keyPressed(pressed);
            for (KeyListener l : listeners) l.keyTyped(typed);
            for (KeyListener l : listeners) l.keyReleased(released);
        }

        void followLink(String href) {
            for (Component c : items) {
                if (!(c instanceof JEditorPane)) continue;
                JEditorPane pane = (JEditorPane) c;
                Matcher m = LINK.matcher(pane.getText());
                while (m.find()) {
                    if (m.group(1).equals(href)) {
                        URL url = null;
                        try {
                            url = new URL(href);
                        } catch (Exception ignored) {
                        }
                        pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, url, href));
                        return;
                    }
                }
            }
            out("  no link: " + href);
        }

        private static List<String> choices(JComboBox<?> combo) {
            ComboBoxModel<?> model = combo.getModel();
            List<String> choices = new ArrayList<String>();
            for (int i = 0; i < model.getSize(); i++) choices.add(String.valueOf(model.getElementAt(i)));
            return choices;
        }

        private static String join(List<String> list) {
            StringBuilder sb = new StringBuilder();
            for (String s : list) {
                if (sb.length() > 0) sb.append(", ");
                sb.append(s);
            }
            return sb.toString();
        }
    }
}
