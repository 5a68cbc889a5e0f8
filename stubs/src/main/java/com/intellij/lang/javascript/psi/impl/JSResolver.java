// Stand-in of the IntelliJ JavaScript plugin type JSResolver (reference resolution): only what this plugin uses.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.*;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

// Resolves a reference within its file: a name to the nearest parameter, variable or function declaration in
// the enclosing scopes; a.b to property b of the object literal that a stands for; this.b to property b of the
// object literal holding the enclosing method.
class JSResolver {
    static PsiElement resolve(JSReferenceExpression ref) {
        String name = ref.getReferenceName();
        if (name == null) return null;
        JSExpression qualifier = ref.getQualifier();
        if (qualifier == null) return resolveName(ref, name);
        JSObjectLiteralExpression obj = objectOf(qualifier, 0);
        return obj == null ? null : obj.findProperty(name);
    }

    private static JSObjectLiteralExpression objectOf(PsiElement e, int depth) {
        if (e == null || depth > 10) return null;
        if (e instanceof JSThisExpression) {
            JSFunction function = PsiTreeUtil.getParentOfType(e, JSFunction.class);
            PsiElement holder = function == null ? null : function.getParent();
            if (holder instanceof JSProperty) holder = holder.getParent();
            return holder instanceof JSObjectLiteralExpression ? (JSObjectLiteralExpression) holder : null;
        }
        if (e instanceof JSObjectLiteralExpression) return (JSObjectLiteralExpression) e;
        if (e instanceof JSReferenceExpression) return objectOf(((JSReferenceExpression) e).resolve(), depth + 1);
        if (e instanceof JSProperty) return objectOf(((JSProperty) e).getValue(), depth + 1);
        if (e instanceof JSVariable) return objectOf(((JSVariable) e).getInitializer(), depth + 1);
        if (e instanceof JSDefinitionExpression) return objectOf(((JSDefinitionExpression) e).getInitializerOrStub(), depth + 1);
        return null;
    }

    private static PsiElement resolveName(PsiElement place, String name) {
        for (PsiElement scope = place.getParent(); scope != null; scope = scope.getParent()) {
            if (scope instanceof JSFunction) {
                for (JSParameter p : ((JSFunction) scope).getParameters()) {
                    if (name.equals(p.getName())) return p;
                }
                if (name.equals(((JSFunction) scope).getName()) && scope instanceof JSFunctionExpression) return scope;
            }
            if (scope instanceof JSFunction || scope instanceof PsiFile) {
                PsiElement found = findDeclaration(scope, name, scope);
                if (found != null) return found;
            }
            if (scope instanceof PsiFile) break;
        }
        return null;
    }

    // A var or function declared in scope, not looking into nested functions.
    private static PsiElement findDeclaration(PsiElement e, String name, PsiElement scope) {
        for (PsiElement kid : e.getChildren()) {
            if (kid instanceof JSVariable && !(kid instanceof JSParameter) && name.equals(((JSVariable) kid).getName())) return kid;
            if (kid instanceof JSFunction && !(kid instanceof JSFunctionExpression)) {
                if (name.equals(((JSFunction) kid).getName())) return kid;
                continue;
            }
            if (kid instanceof JSFunctionExpression) continue;
            PsiElement found = findDeclaration(kid, name, scope);
            if (found != null) return found;
        }
        return null;
    }
}
