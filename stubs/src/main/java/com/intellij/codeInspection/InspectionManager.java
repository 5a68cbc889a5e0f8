// Stand-in of the IntelliJ platform type InspectionManager: only what this plugin uses.
package com.intellij.codeInspection;

import com.intellij.idea.Main;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

// Makes problem descriptors for inspections, and runs the registered local inspections for the
// `inspect FILE` and `fix FILE L:C FIXNAME` commands (registerCommands).
public class InspectionManager {
    private static final Map<Project, InspectionManager> INSTANCES = new WeakHashMap<Project, InspectionManager>();
    private static List<LocalInspectionTool> tools;

    private final Project project;

    public InspectionManager(Project project) {
        this.project = project;
    }

    public static InspectionManager getInstance(Project project) {
        synchronized (INSTANCES) {
            InspectionManager manager = INSTANCES.get(project);
            if (manager == null) INSTANCES.put(project, manager = new InspectionManager(project));
            return manager;
        }
    }

    public Project getProject() {
        return project;
    }

    public ProblemDescriptor createProblemDescriptor(PsiElement psiElement, String descriptionTemplate, LocalQuickFix[] fixes,
                                                     ProblemHighlightType highlightType, boolean onTheFly, boolean isAfterEndOfLine) {
        // onTheFly and isAfterEndOfLine are dropped here; the platform keeps both in the
        // descriptor it creates.
        return new ProblemDescriptorBase(psiElement, descriptionTemplate, fixes, highlightType);
    }

    // ---- running inspections (the stand-in's commands) ----

    // The local inspections the plugins register (inspectionToolProvider and localInspection extensions)
    // that are enabled by default, as the default inspection profile has them.
    public static synchronized List<LocalInspectionTool> getTools() {
        if (tools == null) {
            List<LocalInspectionTool> list = new ArrayList<LocalInspectionTool>();
            Application app = ApplicationManager.getApplication();
            if (app != null) {
                for (Object o : app.getExtensions("com.intellij.inspectionToolProvider")) {
                    Class[] classes = ((InspectionToolProvider) o).getInspectionClasses();
                    if (classes == null) continue;
                    for (Class<?> cls : classes) {
                        try {
                            list.add((LocalInspectionTool) ApplicationImpl.instantiate(cls, null));
                        } catch (RuntimeException | LinkageError e) {
                            System.err.println("error: inspection " + cls.getName() + " cannot be created: " + e);
                        }
                    }
                }
                for (Object o : app.getExtensions("com.intellij.localInspection")) {
                    // Only extension objects that are tools themselves are kept; the platform
                    // registers these extensions as beans naming an implementation class and
                    // creates the tool from that class.
                    if (o instanceof LocalInspectionTool) list.add((LocalInspectionTool) o);
                }
            }
            List<LocalInspectionTool> enabled = new ArrayList<LocalInspectionTool>();
            for (LocalInspectionTool tool : list) if (tool.isEnabledByDefault()) enabled.add(tool);
            tools = enabled;
        }
        return tools;
    }

    // Runs every enabled inspection over the file; the problems in tool order.
    public List<ProblemDescriptor> inspect(final PsiFile file) {
        final List<ProblemDescriptor> result = new ArrayList<ProblemDescriptor>();
        for (final LocalInspectionTool tool : getTools()) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    ProblemsHolder holder = new ProblemsHolder(InspectionManager.this, file, false);
                    // Only visitFile is called on this visitor; the platform passes every element
                    // of the file to the visitor, so a tool whose visitor overrides only element
                    // methods would report nothing here.
                    PsiElementVisitor visitor = tool.buildVisitor(holder, false);
                    // The plugin's inspections all work on the whole file, through the file's visit.
                    visitor.visitFile(file);
                    result.addAll(holder.getResults());
                }
            };
            try {
                Application app = ApplicationManager.getApplication();
                if (app != null) app.runReadAction(run); else run.run();
            } catch (RuntimeException | LinkageError e) {
                System.out.println("error: inspection " + tool.getShortName() + " failed: " + e);
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void registerCommands() {
        Main.register("inspect", "inspect FILE  (run the inspections on a file: its problems and their quick fixes)", new Main.Command() {
            @Override
            public void run(String args) {
                Project project = Main.getProject();
                PsiFile file = findPsiFile(project, args.trim());
                if (file == null) return;
                List<ProblemDescriptor> problems = getInstance(project).inspect(file);
                if (problems.isEmpty()) {
                    System.out.println("no problems");
                    return;
                }
                for (ProblemDescriptor problem : problems) {
                    System.out.println(location(project, problem) + " " + problem.getHighlightType() + ": " + problem.getDescriptionTemplate());
                    for (LocalQuickFix fix : problem.getFixes()) System.out.println("  fix: " + fix.getName());
                }
            }
        });
        Main.register("fix", "fix FILE L:C FIXNAME  (apply a quick fix of a problem at that place)", new Main.Command() {
            @Override
            public void run(String args) {
                String[] parts = args.trim().split("\\s+", 3);
                if (parts.length < 3) {
                    System.out.println("usage: fix FILE L:C FIXNAME");
                    return;
                }
                final Project project = Main.getProject();
                PsiFile file = findPsiFile(project, parts[0]);
                if (file == null) return;
                int offset = offsetOf(file.getText(), parts[1]);
                if (offset < 0) {
                    System.out.println("bad position: " + parts[1]);
                    return;
                }
                String name = parts[2].trim();
                List<ProblemDescriptor> here = new ArrayList<ProblemDescriptor>();
                for (ProblemDescriptor problem : getInstance(project).inspect(file)) {
                    TextRange range = problem.getPsiElement().getTextRange();
                    if (range != null && range.getStartOffset() <= offset && offset <= range.getEndOffset()) here.add(problem);
                }
                if (here.isEmpty()) {
                    System.out.println("no problem at " + parts[0] + " " + parts[1]);
                    return;
                }
                ProblemDescriptor chosenProblem = null;
                LocalQuickFix chosen = null;
                // The exact name first, then the name ignoring case, then the first name starting with it.
                for (int pass = 0; pass < 3 && chosen == null; pass++) {
                    for (ProblemDescriptor problem : here) {
                        for (LocalQuickFix fix : problem.getFixes()) {
                            String n = fix.getName();
                            if (n == null) continue;
                            boolean match = pass == 0 ? n.equals(name) : pass == 1 ? n.equalsIgnoreCase(name) : n.toLowerCase().startsWith(name.toLowerCase());
                            if (match && chosen == null) {
                                chosen = fix;
                                chosenProblem = problem;
                            }
                        }
                    }
                }
                if (chosen == null) {
                    System.out.println("no quick fix \"" + name + "\" here; the fixes are:");
                    for (ProblemDescriptor problem : here) for (LocalQuickFix fix : problem.getFixes()) System.out.println("  fix: " + fix.getName());
                    return;
                }
                final LocalQuickFix fix = chosen;
                final ProblemDescriptor problem = chosenProblem;
                final String fixName = fix.getName();
                CommandProcessor.getInstance().executeCommand(project, new Runnable() {
                    @Override
                    public void run() {
                        // The fix always runs inside a write action; the platform leaves it
                        // outside one when the fix's startInWriteAction() returns false.
                        ApplicationManager.getApplication().runWriteAction(new Runnable() {
                            @Override
                            public void run() {
                                fix.applyFix(project, problem);
                            }
                        });
                    }
                }, fixName, null);
                PsiDocumentManager.getInstance(project).commitAllDocuments();
                System.out.println("applied: " + fixName);
            }
        });
    }

    private static PsiFile findPsiFile(Project project, String path) {
        if (project == null) {
            System.out.println("no project");
            return null;
        }
        VirtualFile vf = project.getBaseDir().findFileByRelativePath(path);
        if (vf == null && new File(path).isAbsolute()) vf = LocalFileSystem.getInstance().findFileByPath(path);
        PsiFile file = vf == null || vf.isDirectory() ? null : PsiManager.getInstance(project).findFile(vf);
        if (file == null) System.out.println("file not found: " + path);
        return file;
    }

    // "L:C" (1-based line and column) to an offset in text; -1 when it is not inside the text.
    static int offsetOf(String text, String lineColumn) {
        String[] lc = lineColumn.split(":");
        if (lc.length != 2) return -1;
        int line, column;
        try {
            line = Integer.parseInt(lc[0].trim());
            column = Integer.parseInt(lc[1].trim());
        } catch (NumberFormatException e) {
            return -1;
        }
        if (line < 1 || column < 1) return -1;
        int offset = 0;
        for (int l = 1; l < line; l++) {
            int nl = text.indexOf('\n', offset);
            if (nl < 0) return -1;
            offset = nl + 1;
        }
        int lineEnd = text.indexOf('\n', offset);
        if (lineEnd < 0) lineEnd = text.length();
        offset += column - 1;
        return offset > lineEnd ? -1 : offset;
    }

    // FILE L:C of a problem's start, FILE relative to the project folder when inside it.
    private static String location(Project project, ProblemDescriptor problem) {
        PsiElement element = problem.getPsiElement();
        PsiFile file = element.getContainingFile();
        String path = file == null ? "?" : file.getName();
        VirtualFile vf = file == null ? null : file.getVirtualFile();
        if (vf != null) {
            path = vf.getPath();
            String base = project.getBasePath();
            if (base != null && path.startsWith(base + "/")) path = path.substring(base.length() + 1);
        }
        TextRange range = element.getTextRange();
        if (file == null || range == null) return path;
        String text = file.getText();
        int start = Math.min(range.getStartOffset(), text.length());
        int lineStart = text.lastIndexOf('\n', start - 1) + 1;
        return path + " " + (problem.getLineNumber() + 1) + ":" + (start - lineStart + 1);
    }
}
