// Stand-in of the IntelliJ platform type IdeFrameImpl: only what this plugin uses.
package com.intellij.openapi.wm.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.StatusBar;
import com.intellij.openapi.wm.StatusBarWidget;

import java.awt.Dimension;
import java.awt.Point;
import java.util.LinkedHashMap;
import java.util.Map;

// A project's IDE frame: its size, location and status bar. The stand-in puts no window on screen.
// Status bar widget texts are printed when they change: "status bar: TEXT" (or "status bar: (none)").
public class IdeFrameImpl {
    private final Project project;
    /**
     * Size and location are fixed at 1280x800 and the origin, and nothing here changes them; in
     * the platform they follow the frame's window on screen.
     */
    private final Dimension size = new Dimension(1280, 800);
    private final Point location = new Point(0, 0);
    private final StatusBarImpl statusBar = new StatusBarImpl();

    public IdeFrameImpl(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }

    public Dimension getSize() {
        return new Dimension(size);
    }

    public Point getLocation() {
        return new Point(location);
    }

    public StatusBar getStatusBar() {
        return statusBar;
    }

    public static final class StatusBarImpl implements StatusBar {
        private final Map<String, StatusBarWidget> widgets = new LinkedHashMap<String, StatusBarWidget>();
        private final Map<String, String> shownTexts = new LinkedHashMap<String, String>();

        @Override
        public void addWidget(StatusBarWidget widget) {
            synchronized (this) {
                widgets.put(widget.ID(), widget);
            }
            widget.install(this);
            updateWidget(widget.ID());
        }

        @Override
        public synchronized StatusBarWidget getWidget(String id) {
            return widgets.get(id);
        }

        @Override
        public void updateWidget(String id) {
            StatusBarWidget widget = getWidget(id);
            if (widget == null) return;
            String text = textOf(widget);
            synchronized (this) {
                if (shownTexts.containsKey(id) && equal(shownTexts.get(id), text)) return;
                shownTexts.put(id, text);
            }
            synchronized (System.out) {
                System.out.println("status bar: " + (text == null || text.isEmpty() ? "(none)" : text));
                System.out.flush();
            }
        }

        public synchronized Map<String, StatusBarWidget> getWidgets() {
            return new LinkedHashMap<String, StatusBarWidget>(widgets);
        }

        public static String textOf(StatusBarWidget widget) {
            StatusBarWidget.WidgetPresentation p = widget.getPresentation(StatusBarWidget.PlatformType.DEFAULT);
            return p instanceof StatusBarWidget.TextPresentation ? ((StatusBarWidget.TextPresentation) p).getText() : null;
        }

        private static boolean equal(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }
    }
}
