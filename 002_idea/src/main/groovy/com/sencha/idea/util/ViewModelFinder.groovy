/*
 * Finds the view model class related to a PSI element, the way ViewControllerFinder finds the
 * controller: through the view model index and the "viewModel" config.
 */
package com.sencha.idea.util

import com.intellij.psi.PsiElement
import com.sencha.idea.index.ViewModelIndex
import com.sencha.idea.model.ExtJSClass
import groovy.transform.CompileStatic

@CompileStatic
public class ViewModelFinder extends RelatedClassFinder {
    public ViewModelFinder(PsiElement el, ExtJSClass context) {
        super(el, context, ViewModelIndex.INDEX_ID, "viewModel")
    }
}
