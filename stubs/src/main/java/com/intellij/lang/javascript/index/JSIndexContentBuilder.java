// Stand-in of the IntelliJ JavaScript plugin type JSIndexContentBuilder: only what this plugin uses.
package com.intellij.lang.javascript.index;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSRecursiveElementVisitor;
import com.intellij.lang.javascript.psi.literal.JSLiteralImplicitElementCustomProvider;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Builds the JavaScript index content of one file: the implicit elements the registered literal providers
// attach to its literals, filed by namespace.
public class JSIndexContentBuilder {
    private final PsiFile file;
    private final List<JSImplicitElement> collected = new ArrayList<JSImplicitElement>();
    private final Map<String, List<JavaScriptIndex.Entry>> data = new LinkedHashMap<String, List<JavaScriptIndex.Entry>>();

    public JSIndexContentBuilder(PsiFile file) {
        this.file = file;
    }

    // Walks every literal of the file, then stores what the providers added.
    Map<String, List<JavaScriptIndex.Entry>> build() {
        if (file != null) file.accept(new JSRecursiveElementVisitor() {
            @Override
            public void visitJSLiteralExpression(JSLiteralExpression node) {
                JSElementIndexingData indexingData = indexLiteral(node);
                if (indexingData != null && indexingData.getImplicitElements() != null) collected.addAll(indexingData.getImplicitElements());
                super.visitJSLiteralExpression(node);
            }
        });
        storeAdditionalData();
        return data;
    }

    // Files the implicit elements collected so far into the content, under their namespaces.
    public void storeAdditionalData() {
        for (JSImplicitElement element : collected) {
            JavaScriptIndex.Entry entry = new JavaScriptIndex.Entry(element);
            List<JavaScriptIndex.Entry> list = data.get(entry.namespace);
            if (list == null) data.put(entry.namespace, list = new ArrayList<JavaScriptIndex.Entry>());
            list.add(entry);
        }
        collected.clear();
    }

    // Runs the literal through every registered JSLiteralImplicitElementCustomProvider that takes it as a candidate.
    public static JSElementIndexingData indexLiteral(JSLiteralExpression literal) {
        Application app = ApplicationManager.getApplication();
        ASTNode node = literal.getNode();
        if (app == null || node == null) return null;
        JSElementIndexingData data = null;
        for (Object o : app.getExtensions(JSLiteralImplicitElementCustomProvider.EP_NAME)) {
            JSLiteralImplicitElementCustomProvider provider = (JSLiteralImplicitElementCustomProvider) o;
            if (!provider.checkIfCandidate(node)) continue;
            if (data == null) data = new JSElementIndexingData();
            provider.fillIndexingDataForCandidate(literal, data);
        }
        return data;
    }
}
