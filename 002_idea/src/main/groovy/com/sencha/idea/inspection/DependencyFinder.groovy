/*
 * Walks a class declaration's PSI tree and collects the other indexed classes it uses but does not
 * already load. getRequiredClasses clears the previous result and sends the declaration through
 * this visitor. Literals, reference expressions and new expressions each resolve to a class name
 * and pass it to addClass. addClass drops native JavaScript names, "Ext", the class itself and
 * names unknown to the index. Names used under extend, mixins or override go to autoLoaded; names
 * under requires or uses are ignored; every other usage is recorded per class.
 */
package com.sencha.idea.inspection

import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSNewExpression
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSRecursiveElementVisitor
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.util.PsiTreeUtil
import com.sencha.idea.index.SenchaIndexUtil
import com.sencha.idea.model.ExtJSClass
import com.sencha.idea.reference.AliasReference
import com.sencha.idea.reference.ClassReference
import com.sencha.idea.reference.StoreReference
import com.sencha.idea.util.PsiUtil
import groovy.transform.CompileStatic

@CompileStatic
public class DependencyFinder extends JSRecursiveElementVisitor  {

    /**
     * Maps each used class name to the elements that use it, in visiting order.
     */
    private Map<String, List<PsiElement>> result = [:]
    private ExtJSClass cls
    /**
     * Unlike result, this set is never cleared, so repeated calls to getRequiredClasses add to it.
     */
    Set<String> autoLoaded = new HashSet<>()

    private static final Set AUTOLOADED_PROPERTIES = new HashSet<>(Arrays.asList("extend", "mixins", "override"))
    private static final Set REQUIRES_AND_USES = new HashSet<>(Arrays.asList("requires", "uses"))

    public DependencyFinder(ExtJSClass cls) {
        this.cls = cls
    }

    public Map<String, List<PsiElement>> getRequiredClasses() {
        // With no class or declaration, the old result is neither cleared nor refilled, and it is
        // returned as it stands.
        if(cls?.declaration) {
            result.clear()
            cls.declaration.accept(this)
        }
        // Guarantees that the class never lists itself as a dependency.
        result.remove(cls?.name)
        result
    }

    public void visitJSLiteralExpression(JSLiteralExpression literal) {
        addReferencedClass(literal)
        super.visitJSLiteralExpression(literal)
    }

    public void visitJSReferenceExpression(JSReferenceExpression expression) {
        // Every reference's text is canonicalized and offered, including qualifier parts; addClass
        // keeps only names the index knows.
        addClass(canonicalName(expression.text), expression)
        super.visitJSReferenceExpression(expression)
    }

    @Override
    public void visitJSNewExpression(JSNewExpression expression) {
        // Children are visited only when there is a method expression; otherwise the whole subtree
        // is skipped.
        if(expression.methodExpression) {
            addClass(canonicalName(expression.methodExpression.text), expression.methodExpression)
            super.visitJSNewExpression(expression)
        }
    }

    private void addReferencedClass(PsiElement element) {
        // A literal may carry several references, and each recognised kind adds a class.
        for(PsiReference ref in element.getReferences()) {
            if(ref instanceof ClassReference) {
                addClass(canonicalName(StringUtil.unquoteString(element.text)), element)
            } else if(ref instanceof AliasReference) {
                // An alias resolves to a declaration, and the class parsed from it supplies the
                // name.
                PsiElement source = ref.resolve()
                if(source) {
                    ExtJSClass cls = PsiUtil.parseClass(source)
                    if(cls) {
                        addClass(cls.name, element)
                    }
                }
            } else if(ref instanceof StoreReference) {
                // The store id in the literal text is resolved to the store's class.
                ExtJSClass cls = ref.resolveToClass(StringUtil.unquoteString(element.text))
                if(cls) {
                    addClass(cls.name, element)
                }
            }
        }
    }

    private String canonicalName(String className) {
        SenchaIndexUtil.canonicalName(cls.project, className)
    }

    private boolean isAutoLoaded(PsiElement element) {
        // Only the nearest enclosing property counts. Its own name, or a parent named 'mixins'
        // (object-form mixins), makes the use auto-loaded.
        JSProperty property = PsiTreeUtil.getParentOfType(element, JSProperty.class)
        if(!property) {
            return false
        }

        if(property.name in AUTOLOADED_PROPERTIES) {
            return true
        } else {
            JSProperty parentProp = PsiTreeUtil.getParentOfType(property, JSProperty.class)
            if('mixins' == parentProp?.name) {
                return true
            }
        }
        false
    }

    private boolean isInRequiresOrUses(PsiElement element){
        // Only the nearest enclosing property is checked, so a class name nested deeper inside
        // requires is still recorded.
        JSProperty property = PsiTreeUtil.getParentOfType(element, JSProperty.class)

        if(!property) return false

        property.name in REQUIRES_AND_USES
    }

    private void addClass(String className, PsiElement usage) {
        // Native names are rejected before any index lookup takes place.
        if(className in NATIVE_JS_CLASSES) return

        if(className != "Ext" && className != cls.getName() && SenchaIndexUtil.findClass(usage.getProject(), className)) {
            if(isAutoLoaded(usage)) {
                autoLoaded << className
            } else if(!isInRequiresOrUses(usage)){
                // The first usage of a class creates its list, and later usages append to it.
                List<PsiElement> calls = result[className]
                if(calls == null) {
                    calls = []
                    result[className] = calls
                }
                calls << usage
            }
        }
    }

    /**
     * Class names that should be ignored when finding the classes used by this class
     */
    private static final Set<String> NATIVE_JS_CLASSES = new HashSet<String>(
        ['Array', 'ArrayBuffer', 'Boolean', 'DataView',
        'Date', 'Error', 'EvalError', 'Float32Array', 'Float64Array', 'Function',
        'Generator', 'GeneratorFunction', 'Infinity', 'Int16Array', 'Int32Array',
        'Int8Array', 'InternalError', 'Intl', 'Intl.Collator', 'Intl.DateTimeFormat',
        'Intl.NumberFormat', 'Iterator', 'JSON', 'Map', 'Math', 'NaN', 'Number',
        'Object', 'ParallelArray', 'Promise', 'Proxy', 'RangeError', 'ReferenceError',
        'Reflect', 'RegExp', 'SIMD', 'SIMD.float32x4', 'SIMD.float64x2', 'SIMD.int16x8',
        'SIMD.int32x4', 'SIMD.int8x16', 'SIMD', 'Set', 'StopIteration', 'String',
        'Symbol', 'SyntaxError', 'TypeError', 'TypedArray', 'URIError', 'Uint16Array',
        'Uint32Array', 'Uint8Array', 'Uint8ClampedArray', 'WeakMap', 'WeakSet'])
}
