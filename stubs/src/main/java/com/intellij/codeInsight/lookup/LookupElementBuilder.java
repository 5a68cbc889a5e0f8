// Stand-in of the IntelliJ platform type LookupElementBuilder: only what this plugin uses.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;

import javax.swing.Icon;

/** Immutable: every with... call returns a new builder and leaves this one unchanged. */
public final class LookupElementBuilder extends LookupElement {
    private final String lookupString;
    private final Object object;
    private final String presentableText;
    private final String typeText;
    private final String tailText;
    private final Icon icon;
    private final InsertHandler<LookupElement> insertHandler;
    private final boolean caseSensitive;
    private final boolean bold;
    private final boolean strikeout;
    private final AutoCompletionPolicy autoCompletionPolicy;

    private LookupElementBuilder(String lookupString, Object object, String presentableText, String typeText,
                                 String tailText, Icon icon, InsertHandler<LookupElement> insertHandler,
                                 boolean caseSensitive, boolean bold, boolean strikeout,
                                 AutoCompletionPolicy autoCompletionPolicy) {
        this.lookupString = lookupString;
        this.object = object;
        this.presentableText = presentableText;
        this.typeText = typeText;
        this.tailText = tailText;
        this.icon = icon;
        this.insertHandler = insertHandler;
        this.caseSensitive = caseSensitive;
        this.bold = bold;
        this.strikeout = strikeout;
        this.autoCompletionPolicy = autoCompletionPolicy;
    }

    public static LookupElementBuilder create(String lookupString) {
        return new LookupElementBuilder(lookupString, lookupString, lookupString, null, null, null, null,
                true, false, false, AutoCompletionPolicy.SETTINGS_DEPENDENT);
    }

    public static LookupElementBuilder create(Object object, String lookupString) {
        return new LookupElementBuilder(lookupString, object, lookupString, null, null, null, null,
                true, false, false, AutoCompletionPolicy.SETTINGS_DEPENDENT);
    }

    public static LookupElementBuilder create(Object object) {
        return create(object, String.valueOf(object));
    }

    public LookupElementBuilder withTypeText(String typeText) {
        return new LookupElementBuilder(lookupString, object, presentableText, typeText, tailText, icon,
                insertHandler, caseSensitive, bold, strikeout, autoCompletionPolicy);
    }

    public LookupElementBuilder withTailText(String tailText) {
        return new LookupElementBuilder(lookupString, object, presentableText, typeText, tailText, icon,
                insertHandler, caseSensitive, bold, strikeout, autoCompletionPolicy);
    }

    public LookupElementBuilder withPresentableText(String presentableText) {
        return new LookupElementBuilder(lookupString, object, presentableText, typeText, tailText, icon,
                insertHandler, caseSensitive, bold, strikeout, autoCompletionPolicy);
    }

    public LookupElementBuilder withIcon(Icon icon) {
        return new LookupElementBuilder(lookupString, object, presentableText, typeText, tailText, icon,
                insertHandler, caseSensitive, bold, strikeout, autoCompletionPolicy);
    }

    @SuppressWarnings("unchecked")
    public LookupElementBuilder withInsertHandler(InsertHandler<? super LookupElement> insertHandler) {
        return new LookupElementBuilder(lookupString, object, presentableText, typeText, tailText, icon,
                (InsertHandler<LookupElement>) insertHandler, caseSensitive, bold, strikeout, autoCompletionPolicy);
    }

    public LookupElementBuilder withCaseSensitivity(boolean caseSensitive) {
        return new LookupElementBuilder(lookupString, object, presentableText, typeText, tailText, icon,
                insertHandler, caseSensitive, bold, strikeout, autoCompletionPolicy);
    }

    public LookupElementBuilder bold() {
        return withBoldness(true);
    }

    public LookupElementBuilder withBoldness(boolean bold) {
        return new LookupElementBuilder(lookupString, object, presentableText, typeText, tailText, icon,
                insertHandler, caseSensitive, bold, strikeout, autoCompletionPolicy);
    }

    public LookupElementBuilder strikeout() {
        return withStrikeoutness(true);
    }

    public LookupElementBuilder withStrikeoutness(boolean strikeout) {
        return new LookupElementBuilder(lookupString, object, presentableText, typeText, tailText, icon,
                insertHandler, caseSensitive, bold, strikeout, autoCompletionPolicy);
    }

    public LookupElementBuilder withAutoCompletionPolicy(AutoCompletionPolicy policy) {
        return new LookupElementBuilder(lookupString, object, presentableText, typeText, tailText, icon,
                insertHandler, caseSensitive, bold, strikeout, policy);
    }

    @Override
    public String getLookupString() {
        return lookupString;
    }

    @Override
    public Object getObject() {
        return object;
    }

    @Override
    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    @Override
    public AutoCompletionPolicy getAutoCompletionPolicy() {
        return autoCompletionPolicy;
    }

    @Override
    public void handleInsert(InsertionContext context) {
        if (insertHandler != null) {
            insertHandler.handleInsert(context, this);
        }
    }

    public String getPresentableText() {
        return presentableText;
    }

    public String getTypeText() {
        return typeText;
    }

    public String getTailText() {
        return tailText;
    }

    public Icon getIcon() {
        return icon;
    }

    public InsertHandler<LookupElement> getInsertHandler() {
        return insertHandler;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isStrikeout() {
        return strikeout;
    }
}
