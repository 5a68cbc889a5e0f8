// Stand-in of the IntelliJ platform type WindowManager: only what this plugin uses.
package com.intellij.openapi.wm;

import com.intellij.idea.Main;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.impl.IdeFrameImpl;

import javax.swing.JLabel;
import java.awt.event.MouseEvent;
import java.util.IdentityHashMap;
import java.util.Map;

// One IDE frame (with its status bar) a project. The `statusbar` command lists the widgets' texts;
// `statusbar click ID` clicks a widget (its click consumer runs on the Swing thread).
public class WindowManager {
    private static final WindowManager INSTANCE = new WindowManager();
    private final Map<Project, IdeFrameImpl> frames = new IdentityHashMap<Project, IdeFrameImpl>();

    public static WindowManager getInstance() {
        return INSTANCE;
    }

    /**
     * This creates a frame on the first request for any non-null project, while the platform's
     * getIdeFrame gives null for a project with no open frame.
     */
    public synchronized IdeFrameImpl getIdeFrame(Project project) {
        if (project == null) return null;
        IdeFrameImpl frame = frames.get(project);
        if (frame == null) frames.put(project, frame = new IdeFrameImpl(project));
        return frame;
    }

    public StatusBar getStatusBar(Project project) {
        IdeFrameImpl frame = getIdeFrame(project);
        return frame == null ? null : frame.getStatusBar();
    }

    public static void registerCommands() {
        Main.register("statusbar", "statusbar [click ID]", new Main.Command() {
            @Override
            public void run(String args) throws Exception {
                StatusBar bar = getInstance().getStatusBar(Main.getProject());
                if (!(bar instanceof IdeFrameImpl.StatusBarImpl)) return;
                Map<String, StatusBarWidget> widgets = ((IdeFrameImpl.StatusBarImpl) bar).getWidgets();
                String[] parts = args.trim().split("\\s+", 2);
                if (parts[0].equals("click") && parts.length == 2) {
                    final StatusBarWidget widget = widgets.get(parts[1].trim());
                    if (widget == null) {
                        System.out.println("no status bar widget " + parts[1].trim());
                        return;
                    }
                    click(widget);
                    return;
                }
                if (widgets.isEmpty()) System.out.println("status bar: (no widgets)");
                for (Map.Entry<String, StatusBarWidget> e : widgets.entrySet()) {
                    String text = IdeFrameImpl.StatusBarImpl.textOf(e.getValue());
                    System.out.println("status bar " + e.getKey() + ": " + (text == null || text.isEmpty() ? "(none)" : text));
                }
            }
        });
    }

    private static void click(final StatusBarWidget widget) throws InterruptedException {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                StatusBarWidget.WidgetPresentation p = widget.getPresentation(StatusBarWidget.PlatformType.DEFAULT);
                if (p == null || p.getClickConsumer() == null) {
                    System.out.println("status bar widget " + widget.ID() + " does not react to clicks");
                    return;
                }
                JLabel source = new JLabel();
                // This is a synthetic single left click at 0,0 on a fresh JLabel, not on the
                // widget's own component, so a consumer reading the event source gets that label.
                MouseEvent event = new MouseEvent(source, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 0, 0, 0, 0, 1, false, MouseEvent.BUTTON1);
                p.getClickConsumer().consume(event);
            }
        };
        com.intellij.openapi.application.ApplicationManager.getApplication().invokeAndWait(r);
    }
}
