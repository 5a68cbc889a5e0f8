// Stand-in of the IntelliJ platform type Application: only what this plugin uses.
package com.intellij.openapi.application;

import java.util.List;
import java.util.Map;

public interface Application {
    boolean isUnitTestMode();

    boolean isHeadlessEnvironment();

    boolean isDispatchThread();

    void invokeLater(Runnable runnable);

    void invokeAndWait(Runnable runnable);

    void runWriteAction(Runnable action);

    void runReadAction(Runnable action);

    boolean isWriteAccessAllowed();

    boolean isReadAccessAllowed();

    <T> T getComponent(Class<T> type);

    <T> T getService(Class<T> type);

    /**
     * IntelliJ hands out extensions through ExtensionPointName and actions through ActionManager;
     * here Application itself serves them.
     */
    List<Object> getExtensions(String epName);

    <T> List<T> getExtensionList(String epName, Class<T> type);

    Object getAction(String id);

    Map<String, Object> getActions();

    Map<String, List<String>> getActionGroups();

    void saveSettings();
}
