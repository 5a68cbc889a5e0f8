/*
 * Offers a quick fix that adds a missing handler method to a controller's config object and then
 * opens the controller's file. The constructor captures the target config, a smart pointer to the
 * referring literal and the label text. invokeInternal finds the view class whose event is being
 * handled and reads that event's parameters. It then builds an empty function stub whose arguments
 * match those parameters, and inserts it together with a JSDoc block from createComments.
 */
package com.sencha.idea.inspection

import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer
import com.sencha.idea.index.SenchaIndexUtil
import com.sencha.idea.model.Event
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.model.Param
import com.sencha.idea.reference.EventReference
import com.sencha.idea.util.PsiUtil
import groovy.transform.CompileStatic

@CompileStatic
class CreateControllerMethodQuickFix extends SenchaQuickFix {
    SmartPsiElementPointer<JSLiteralExpression> reference
    String eventName
    String controllerName
    String methodName
    JSObjectLiteralExpression controllerConfig
    String text

    CreateControllerMethodQuickFix(JSLiteralExpression reference, String eventName, ExtJSClass controllerCls, String methodName){
        super(reference)
        // The instance config is preferred, so the method lands there when the controller has one,
        // and the class config object is used otherwise.
        controllerConfig = controllerCls.instanceConfig ?: controllerCls.configObject
        // A smart pointer lets the literal be found again when the fix runs later, even if the PSI
        // has changed since the inspection created it.
        this.reference = SmartPointerManager.getInstance(reference.project).createSmartPsiElementPointer(reference)
        this.eventName = eventName
        this.controllerName = controllerCls.name
        this.methodName = methodName
        text = controllerCls.extendsClass('Ext.app.ViewController', false) ? "Create method $methodName in $controllerName" : "Create method $methodName"
    }

    @Override
    void invokeInternal(Project project, PsiFile psiFile, PsiElement startEl, PsiElement endEl) {
        ExtJSClass viewCls
        // A 'handler' config is treated as a button's click event, so the stub gets the parameters
        // of Ext.button.Button's click event.
        if(eventName == 'handler'){
            eventName = 'click'
            viewCls = SenchaIndexUtil.findClass(project, "Ext.button.Button")
        } else {
            viewCls = EventReference.receivesEventsForClass(reference.element.parent, null)
        }

        Map events = viewCls?.findEvents()

        Event event = (Event) events?.get(eventName)

        // A missing view class, event or parameter map gives an empty map, which yields
        // "function() {...}" with no doc comment.
        Map<String, Param> params = event?.params ?: new HashMap<>()

        // 'this' is not a legal parameter name, so it becomes 'component'; for example, keys this
        // and e give "component, e".
        String paramNames = params.keySet().collect{it == 'this' ? 'component' : it}.join(', ')

        GString method = "function($paramNames) {\n\t\n}"

        PsiUtil.addProperty(controllerConfig, methodName, method, createComments(params))

        FileEditorManager.getInstance(project).openFile(controllerConfig.containingFile.virtualFile, true, true)
    }

    @Override
    String getFamilyName() {
        'Add missing controller method'
    }

    /**
     * Returns code comments for the specified event parameters
     * @param params event parameters (controller function parameters)
     * @return the controller function parameters code comments
     */
    private String createComments(Map<String, Param> params){

        // An empty string means addProperty receives no comment text for a stub without
        // parameters.
        if(params.isEmpty()){
            return ''
        }

        // Each line uses the Param's own name rather than the map key, with the same 'this' to
        // 'component' rename.
        List comments = params.collect{ String name, Param param ->
            "* @param {${param.type}} ${param.name == 'this' ? 'component' : param.name}".toString()
        }
        comments.add(0, '/**')
        comments << '*/'

        comments.join('\n')
    }
}
