/*
 * Locates the declaration of an ExtJS class in a set of PSI files and fills an ExtJSClass with its
 * name, config object, singleton, private and override flags, and extends value. parse first looks
 * for an Ext.define call: either the target element itself or the first match that findExtDefine
 * finds across the files in list order. When no define exists, it falls back to @class or
 * @singleton doc tags found by findClassTag. In both paths addMetaDataFromComment merges in doc
 * comment metadata. The constructor-set fields scope the finders: name filters matches, and a
 * non-null targetElement restricts findExtDefine to calls that enclose it.
 */
package com.sencha.idea.util

import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSRecursiveElementVisitor
import com.intellij.lang.javascript.psi.jsdoc.JSDocComment
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.sencha.idea.model.ExtJSClass

import groovy.transform.PackageScope

/**
 * Parser class to produce an {@link ExtJSClass} from a given class name, and
 * a set of files that may contain the named class.
 */
class ExtJSClassParser {

    private List<PsiFile> files
    /**
     * Null when the parser is built from a file or a file list, in which case findExtDefine
     * accepts any matching define in the file.
     */
    private PsiElement targetElement
    /**
     * Null unless the two-argument constructor is used; in the doc tag fallback it becomes the
     * class name, so parse returns null there when it is unset.
     */
    private String name

    /**
     * Create a parser with a target for which one may navigate up to find
     * a most proximal {@code Ext.define} or {@code @class} decl containing
     * the given element.
     */
    ExtJSClassParser(PsiElement targetElement) {
        // copy singly passed file references to files list
        if (targetElement instanceof PsiFile) {
            // A file target leaves targetElement null, so the define search is not narrowed to an
            // enclosing call.
            this.files = [targetElement as PsiFile]
        } else {
            this.targetElement = targetElement
            // The search covers only the file that holds the element.
            this.files = [targetElement.containingFile]
        }
    }

    /**
     * Create a parser for the given list of files that may contain
     * the class.
     */
    ExtJSClassParser(List<PsiFile> files) {
        this.files = files
    }

    ExtJSClassParser(List<PsiFile> files, String name) {
        this(files)
        this.name = name
    }

    @PackageScope
    final JSCallExpression findExtDefine(PsiFile file) {
        JSCallExpression result
        file.accept(new JSRecursiveElementVisitor() {
            @Override void visitJSCallExpression(JSCallExpression call) {
                // Pre-order traversal: once result is set, no further call is tested or descended
                // into, so an outer define is chosen before any define nested inside it.
                if (!result) {
                    // The ancestor test is non-strict, so a target that is itself the define call
                    // also matches.
                    if(PsiUtil.isExtDefine(call, name)
                            && (targetElement == null
                            || PsiTreeUtil.isAncestor(call, targetElement, false))) {
                        result = call
                    }
                    super.visitJSCallExpression(call)
                }
            }
        })
        return result
    }

    @PackageScope
    final JSDocTag findClassTag(PsiFile file) {
        JSDocTag result
        file.accept(new JSRecursiveElementVisitor() {
            @Override void visitJSDocTag(JSDocTag tag) {
                // Traversal still descends after a match, but later tags are ignored, so the first
                // matching tag in document order is returned.
                if (result) return
                // A @singleton tag carries no class name, so the name is taken from the element
                // two levels above the tag.
                if ((tag.name == 'class' && name == tag.value?.text)
                        || (tag.name == 'singleton'
                        && name == PsiUtil.getNameOfDefined(tag.parent.parent))) {
                    JSDocComment comment = PsiTreeUtil.
                            getParentOfType(tag, JSDocComment)
                    PsiElement statement = comment.parent

                    // Screen out @class tags from applyTo(...) calls
                    JSCallExpression call = PsiTreeUtil.
                            getChildOfType(statement, JSCallExpression)
                    if(!PsiUtil.isApplyTo(call, name)) result = tag
                }
                super.visitJSDocTag(tag)
            }
        })
        return result
    }

    /**
     * Produces an {@link ExtJSClass} for this parser. May return null if
     * the target does not appear to be an ExtJS model.
     */
    ExtJSClass parse() {
        // findResult stops at the first file whose search returns non-null, so file order decides
        // between duplicate defines.
        JSCallExpression define = PsiUtil.isExtDefine(targetElement)
                ? targetElement as JSCallExpression
                : files.findResult { PsiFile file ->
            findExtDefine(file)
        }

        ExtJSClass cls = new ExtJSClass(files: files)
        if (define) {
            // parse class name and config literals
            JSExpression[] args = define.arguments
            // A missing argument leaves the literal or the config object null, and the null-safe
            // config reads below then give false.
            cls.classNameLiteral = args.length > 0
                ? PsiUtil.coerce(args[0], JSLiteralExpression)
                : null
            cls.configObject = args.length > 1
                ? PsiUtil.coerce(args[1], JSObjectLiteralExpression)
                : null
            cls.name = PsiUtil.getQuotedValue(cls.classNameLiteral)
            cls.declaration = define

            // read singleton, private and override settings
            // FIXME: can I use addMetaData(define.docComment) here instead?
            cls.singleton = cls.configObject?.findProperty('singleton')
                    ?.value?.text == 'true'
            // Privacy is read only from the doc comment before the define, not from the config
            // object.
            cls.isPrivate = isPrivate(define)
            cls.override = PsiUtil.getQuotedValue(
                    cls.configObject?.findProperty('override'))

            // The config singleton flag is ORed here with a @singleton doc tag, so either source
            // can set it.
            addMetaDataFromComment cls, findClassCommentFor(cls.name, define)
        } else {
            // investigate alternate class creation scheme
            // @class/@singleton decl
            for(JSDocTag classTag in files.findResults { PsiFile file ->
                findClassTag(file)
            }) {
                // apply values for typical decl
                cls.declaration = classTag
                // This body runs for each file with a matching tag, so the last tag found becomes
                // the declaration, while singleton stays true once any comment sets it.
                cls.name = name
                // read in @class comment
                addMetaDataFromComment cls, PsiTreeUtil.
                        getParentOfType(classTag, JSDocComment)
            }
        }

        // A class with no resolved name, for instance when no define or tag matched, is reported
        // as null.
        cls.name ? cls : null
    }

    private JSDocComment findClassCommentFor(
            String className, JSCallExpression extDefine) {
        if(!className) return null

        if(extDefine) {
            // Only the nearest preceding JSDocComment sibling is considered.
            JSDocComment comment = PsiTreeUtil.getPrevSiblingOfType(
                    extDefine, JSDocComment)
            if(comment) {
                JSDocTag classTag = comment.tags.find {
                    tag -> tag.name == 'class'
                }
                // The comment is accepted when it has no @class tag or its tag value equals
                // className; otherwise the whole-file scan below runs.
                if(classTag == null || classTag.value?.text == className) {
                    // comment is valid if there is no class tag at all or if
                    // it matches the className asked for
                    return comment
                }
            }
        }


        // Fallback: scan the define's file for a @class tag naming this class, stopping descent
        // once one is found.
        JSDocTag classTag = null
        // try to find the @class comment by looking for a matching
        // class name.
        extDefine.containingFile.accept(new JSRecursiveElementVisitor() {
            @Override void visitJSDocTag(JSDocTag docTag) {
                if(!classTag) {
                    if(docTag.name == 'class'
                            && docTag.value?.text == className) {
                        classTag = docTag
                    } else super.visitJSDocTag(docTag)
                }
            }
        })

        // return parent if possible
        classTag?.parent
    }

    /**
     * Both spellings of the extends tag are accepted.
     */
    private static final Set<String> EXTEND_TAG_NAMES =
            new HashSet(['extend', 'extends'])
    private void addMetaDataFromComment(ExtJSClass cls, JSDocComment comment) {
        if(comment == null) return
        JSDocTag extendsTag = comment.tags.find { tag ->
            EXTEND_TAG_NAMES.contains tag.name }
        if (extendsTag) {
            // The trailing period is removed, e.g. 'Ext.panel.Panel.' becomes 'Ext.panel.Panel'.
            if(extendsTag.value) {
                // strip trailing '.'
                cls.extendsTagValue = extendsTag.value.text.
                        replaceAll(/\.$/, '')
            } else {
                // fall back to the doc property name of the tag
                cls.extendsTagValue = PsiUtil.getDocPropertyName(extendsTag)
            }
        }
        // This never clears a singleton flag that the config object already set.
        cls.singleton = cls.singleton || comment.tags.find { tag ->
            'singleton' == tag.name
        } != null
    }

    private boolean isPrivate(JSCallExpression define) {
        // Only the sibling immediately before the define, skipping whitespace, is checked; a doc
        // comment further up or a non-comment sibling gives false.
        PsiElement sib = PsiUtil.getPreviousSiblingSkipWS(define)
        if(sib instanceof JSDocComment) {
            def privateTag = sib.tags.find { tag ->
                tag.name == 'private'
            }
            if(privateTag) return true
        }
        return false
    }
}
