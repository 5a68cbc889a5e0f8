// Stand-in of the IntelliJ platform type CodeCompletionHandlerBase: only what this plugin uses.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.util.PsiUtilCore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

// Basic completion at the caret: the contributors run on a copy of the file with a dummy identifier at the caret
// (its original file is the edited one); the prefix is the text from the start of the reference there (else of
// the word) to the caret. Choosing an item replaces the prefix with its lookup string, runs its insert handler
// and saves the file.
public class CodeCompletionHandlerBase {
    public static final String DUMMY_IDENTIFIER_TRIMMED = "IntellijIdeaRulezzz";

    /**
     * Static and non-interactive, unlike the platform's handler, which shows a lookup popup: it
     * returns the sorted items and stores the prefix in prefixOut[0], so callers pass a
     * one-element array.
     */
    public static List<LookupElement> completionItems(EditorActionManager.Place place, String[] prefixOut) {
        String text = place.document.getText();
        int offset = place.offset;
        PsiFile copy = PsiFileFactory.getInstance(place.project).createFileFromText(place.psiFile.getName(), place.psiFile.getLanguage(),
                text.substring(0, offset) + DUMMY_IDENTIFIER_TRIMMED + text.substring(offset));
        if (copy instanceof PsiFileImpl) ((PsiFileImpl) copy).setOriginalFile(place.psiFile);
        PsiElement position = copy.findElementAt(offset);
        String prefix = prefix(copy, offset);
        prefixOut[0] = prefix;
        List<LookupElement> items = new ArrayList<LookupElement>();
        if (position == null) return items;
        CompletionParameters parameters = new CompletionParameters(position, place.psiFile, offset, place.editor, CompletionType.BASIC, 1);
        CompletionResultSet result = new CompletionResultSet(prefix);
        for (Object o : EditorActionManager.extensions("com.intellij.completion.contributor", PsiUtilCore.getLanguageAtOffset(copy, offset))) {
            if (result.isStopped()) break;
            ((CompletionContributor) o).fillCompletionVariants(parameters, result);
        }
        items.addAll(result.getElements());
        // Orders by PrioritizedLookupElement priority, highest first, then by lookup string
        // ignoring case, instead of ranking with the platform's completion sorter and weighers.
        Collections.sort(items, new Comparator<LookupElement>() {
            @Override
            public int compare(LookupElement a, LookupElement b) {
                int byPriority = Double.compare(priority(b), priority(a));
                return byPriority != 0 ? byPriority : a.getLookupString().compareToIgnoreCase(b.getLookupString());
            }
        });
        Set<String> seen = new LinkedHashSet<String>();
        List<LookupElement> unique = new ArrayList<LookupElement>();
        for (LookupElement item : items) if (seen.add(item.getLookupString())) unique.add(item);
        return unique;
    }

    private static double priority(LookupElement element) {
        return element instanceof PrioritizedLookupElement ? ((PrioritizedLookupElement<?>) element).getPriority() : 0;
    }

    // The item's type text as "  [TYPE]", or nothing when it has none.
    private static String typeText(LookupElement item) {
        while (item instanceof PrioritizedLookupElement) item = ((PrioritizedLookupElement<?>) item).getDelegate();
        String type = item instanceof LookupElementBuilder ? ((LookupElementBuilder) item).getTypeText() : null;
        return type == null || type.isEmpty() ? "" : "  [" + type + "]";
    }

    private static String prefix(PsiFile copy, int offset) {
        String text = copy.getText();
        for (PsiReference ref : EditorActionManager.referencesAt(copy, offset)) {
            TextRange range = ref.getElement().getTextRange();
            int start = range == null ? -1 : range.getStartOffset() + ref.getRangeInElement().getStartOffset();
            if (start >= 0 && start <= offset) {
                String prefix = text.substring(start, offset);
                if (!prefix.matches("(?s).*\\s.*")) return prefix;
            }
        }
        int start = offset;
        while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) start--;
        return text.substring(start, offset);
    }

    /**
     * Prints to standard output instead of showing a popup. With a null itemName it lists the
     * items. Otherwise it inserts the item with that lookup string, taking an exact match before a
     * case-insensitive one, then prints the changed lines and the caret.
     */
    public static void complete(final EditorActionManager.Place place, String itemName) throws IOException {
        String[] prefix = new String[1];
        List<LookupElement> items = completionItems(place, prefix);
        if (itemName == null) {
            if (items.isEmpty()) System.out.println("no completions");
            for (LookupElement item : items) System.out.println(item.getLookupString() + typeText(item));
            return;
        }
        LookupElement chosen = null;
        for (LookupElement item : items) if (item.getLookupString().equals(itemName)) chosen = item;
        for (LookupElement item : items) if (chosen == null && item.getLookupString().equalsIgnoreCase(itemName)) chosen = item;
        if (chosen == null) {
            System.out.println("no completion item " + itemName + (items.isEmpty() ? "" : "; the items are:"));
            for (LookupElement item : items) System.out.println("  " + item.getLookupString());
            return;
        }
        final LookupElement item = chosen;
        final Document document = place.document;
        final int start = place.offset - prefix[0].length();
        final InsertionContext[] context = new InsertionContext[1];
        ApplicationManager.getApplication().runWriteAction(new Runnable() {
            @Override
            public void run() {
                document.replaceString(start, place.offset, item.getLookupString());
                int tail = start + item.getLookupString().length();
                place.editor.getCaretModel().moveToOffset(tail);
                PsiDocumentManager documents = PsiDocumentManager.getInstance(place.project);
                documents.commitDocument(document);
                final InsertionContext ctx = context[0] = new InsertionContext(place.editor, documents.getPsiFile(document), place.project, '\n', start, tail);
                DocumentListener follow = new DocumentListener() {
                    @Override
                    public void documentChanged(DocumentEvent event) {
                        ctx.setStartOffset(event.moveOffset(ctx.getStartOffset(), false));
                        ctx.setTailOffset(event.moveOffset(ctx.getTailOffset(), true));
                    }
                };
                document.addDocumentListener(follow);
                try {
                    item.handleInsert(ctx);
                } finally {
                    document.removeDocumentListener(follow);
                }
                documents.commitDocument(document);
            }
        });
        // Saves the document to disk at once, which platform completion does not do.
        if (document instanceof DocumentImpl) ((DocumentImpl) document).save();
        int caret = place.editor.getCaretModel().getOffset();
        int from = document.getLineNumber(Math.min(context[0].getStartOffset(), caret));
        int to = document.getLineNumber(Math.max(context[0].getTailOffset(), caret));
        for (int line = from; line <= to; line++) System.out.println(document.getText(new TextRange(document.getLineStartOffset(line), document.getLineEndOffset(line))));
        System.out.println("caret: " + FileEditorManager.getInstance(place.project).displayPath(place.file) + " " + FileEditorManager.position(document, caret));
    }
}
