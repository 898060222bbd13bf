/*
 * Checks that PageLoader.loadPages splits a chapter file into pages of at most three lines at
 * width 60 without cutting words and ends with an author page, and that
 * ChapterManager.getReadPosition maps a character offset to a page index.
 */
package com.syrarel.pfreader.ui.read.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import com.syrarel.pfreader.model.BookChapter;
import com.syrarel.pfreader.ui.read.manager.ChapterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageLoaderTest {
    @Test
    public void pagesHoldWholeWordsInOrderAndEndWithTheAuthorPage() throws Exception {
        // The double newline tests a paragraph break: the loop skips one newline after a line, so
        // the next line must begin at the second newline.
        String text = "one two three four five six seven eight nine ten\n\neleven twelve thirteen fourteen fifteen";
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "c.txt");
        Files.write(file.toPath(), text.getBytes());
        BookChapter chapter = new BookChapter();
        chapter.chapter_path = file.getPath();
        Paint paint = new Paint();
        paint.setTextSize(10);
        // The height is three line heights cast to int, so no more than three lines fit on a page.
        List<TxtPage> pages = PageLoader.loadPages(chapter, paint, 60, (int) (PageLoader.getLineHeight(paint) * 3));
        int position = 0;
        for (TxtPage page : pages.subList(0, pages.size() - 1)) {
            assertTrue(page.lines.size() <= 3);
            assertEquals(position, page.start);
            for (String line : page.lines) {
                assertTrue(text.startsWith(line, position));
                position += line.length();
                // Each line must match the text at position and end at the text's end, before a
                // newline or with a trailing space, so words stay whole.
                assertTrue(position == text.length() || text.charAt(position) == '\n' || line.endsWith(" "));
                position += position < text.length() && text.charAt(position) == '\n' ? 1 : 0;
            }
        }
        assertEquals(text.length(), position);
        TxtPage author = pages.get(pages.size() - 1);
        assertTrue(author.isAuthorPage);
        assertEquals(text.length(), author.start);

        ChapterManager manager = ChapterManager.getInstance();
        // An offset maps to the last page starting at or before it: page 1's start gives 1, one
        // character earlier gives 0, and Integer.MAX_VALUE gives the author page.
        assertEquals(0, manager.getReadPosition(0, pages));
        assertEquals(1, manager.getReadPosition(pages.get(1).start, pages));
        assertEquals(0, manager.getReadPosition(pages.get(1).start - 1, pages));
        assertEquals(pages.size() - 1, manager.getReadPosition(Integer.MAX_VALUE, pages));

        // A preview chapter gives a first page with pageStyle 1, and a chapter with no file path
        // gives pageStyle 4.
        chapter.is_preview = 1;
        assertEquals(1, PageLoader.loadPages(chapter, paint, 60, 100).get(0).pageStyle);
        chapter.is_preview = 0;
        chapter.chapter_path = null;
        assertEquals(4, PageLoader.loadPages(chapter, paint, 60, 100).get(0).pageStyle);
    }
}
