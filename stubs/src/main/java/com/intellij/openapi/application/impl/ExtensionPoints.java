// Stand-in of the IntelliJ platform type ExtensionPoints: only what this plugin uses.
package com.intellij.openapi.application.impl;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

// Extension point name -> the interface or superclass its classes must implement ("" = no class to check).
public final class ExtensionPoints {
    /**
     * The platform takes each extension point's interface or bean class from its plugin.xml
     * declaration. Here it comes from this fixed table plus the plugin's own extensionPoints, and
     * ApplicationImpl rejects a point found in neither.
     */
    public static final Map<String, String> TYPES;

    static {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("com.intellij.applicationService", "");
        m.put("com.intellij.projectService", "");
        m.put("com.intellij.fileBasedIndex", "com.intellij.util.indexing.FileBasedIndexExtension");
        m.put("com.intellij.completion.contributor", "com.intellij.codeInsight.completion.CompletionContributor");
        m.put("com.intellij.psi.referenceContributor", "com.intellij.psi.PsiReferenceContributor");
        m.put("com.intellij.documentationProvider", "com.intellij.lang.documentation.DocumentationProvider");
        m.put("com.intellij.lang.documentationProvider", "com.intellij.lang.documentation.DocumentationProvider");
        m.put("com.intellij.gotoDeclarationHandler", "com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler");
        m.put("com.intellij.codeInsight.gotoSuper", "com.intellij.codeInsight.CodeInsightActionHandler");
        m.put("com.intellij.referencesSearch", "com.intellij.util.QueryExecutor");
        m.put("com.intellij.findUsagesHandlerFactory", "com.intellij.find.findUsages.FindUsagesHandlerFactory");
        m.put("com.intellij.inspectionToolProvider", "com.intellij.codeInspection.InspectionToolProvider");
        m.put("com.intellij.localInspection", "com.intellij.codeInspection.LocalInspectionTool");
        m.put("com.intellij.renamePsiElementProcessor", "com.intellij.refactoring.rename.RenamePsiElementProcessor");
        m.put("com.intellij.moveFileHandler", "com.intellij.refactoring.move.moveFilesOrDirectories.MoveFileHandler");
        m.put("com.intellij.spellchecker.bundledDictionaryProvider", "com.intellij.spellchecker.BundledDictionaryProvider");
        m.put("com.intellij.defaultLiveTemplatesProvider", "com.intellij.codeInsight.template.impl.DefaultLiveTemplatesProvider");
        m.put("com.intellij.defaultLiveTemplates", "");
        m.put("com.intellij.projectTemplatesFactory", "com.intellij.platform.ProjectTemplatesFactory");
        m.put("com.intellij.directoryProjectGenerator", "com.intellij.platform.DirectoryProjectGenerator");
        m.put("com.intellij.configurationType", "com.intellij.execution.configurations.ConfigurationType");
        m.put("com.intellij.applicationConfigurable", "com.intellij.openapi.options.Configurable");
        m.put("com.intellij.projectConfigurable", "com.intellij.openapi.options.Configurable");
        m.put("com.intellij.toolWindow", "com.intellij.openapi.wm.ToolWindowFactory");
        m.put("com.intellij.statusBarWidgetProvider", "com.intellij.openapi.wm.StatusBarWidgetProvider");
        m.put("com.intellij.elementDescriptionProvider", "com.intellij.psi.ElementDescriptionProvider");
        m.put("com.intellij.lang.elementManipulator", "com.intellij.psi.ElementManipulator");
        m.put("com.intellij.internalFileTemplate", "");
        m.put("com.intellij.fileTemplateGroup", "com.intellij.ide.fileTemplates.FileTemplateGroupDescriptorFactory");
        m.put("com.intellij.postStartupActivity", "com.intellij.openapi.startup.StartupActivity");
        m.put("com.intellij.notificationGroup", "");
        m.put("JavaScript.indexedFilesFilter", "com.intellij.lang.javascript.index.JSIndexedFilesFilterProvider");
        m.put("JavaScript.literalImplicitElementProvider", "com.intellij.lang.javascript.psi.literal.JSLiteralImplicitElementCustomProvider");
        TYPES = Collections.unmodifiableMap(m);
    }

    private static final String[] CLASS_ATTRIBUTES = {"implementation", "implementationClass", "instance", "factoryClass", "serviceImplementation", "className"};

    private ExtensionPoints() {
    }

    /**
     * The platform reads whatever class attribute each point's bean defines. Here the first name
     * in CLASS_ATTRIBUTES whose value is not blank wins, trimmed: with both implementation and
     * factoryClass set, implementation is returned.
     */
    public static String classAttribute(Map<String, String> attributes) {
        for (String a : CLASS_ATTRIBUTES) {
            String v = attributes.get(a);
            if (v != null && !v.trim().isEmpty()) return v.trim();
        }
        return null;
    }
}
