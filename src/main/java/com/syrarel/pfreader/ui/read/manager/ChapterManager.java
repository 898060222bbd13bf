/*
 * Keeps the open book's chapter list in a shared instance and brings each chapter's text into
 * local files. downChapter fetches the catalog and merges it with the stored chapters, and
 * openBook copies the list in and launches the reader. openCurrentChapter looks up a chapter, has
 * notfindChapter fetch its text when no file exists, then opens it in the page loader and tells
 * the registered listener. saveReadPosition stores a page's start offset, and getReadPosition maps
 * such an offset back to a page index.
 */
package com.syrarel.pfreader.ui.read.manager;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.syrarel.pfreader.base.BWNApplication;
import com.syrarel.pfreader.model.Book;
import com.syrarel.pfreader.model.BookChapter;
import com.syrarel.pfreader.net.HttpUtils;
import com.syrarel.pfreader.net.ReaderParams;
import com.syrarel.pfreader.ui.read.ReadActivity;
import com.syrarel.pfreader.ui.read.page.PageLoader;
import com.syrarel.pfreader.ui.read.page.TxtPage;
import com.syrarel.pfreader.utils.ObjectBoxUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The open book's chapter list, and the chapters' content: fetched once from /chapter/text and
 * kept as a file (chapter_path).
 */
public class ChapterManager {
    private static ChapterManager chapterManager;
    public List<BookChapter> mChapterList = new ArrayList<>();
    /** True while openCurrentChapter is fetching a chapter. */
    public boolean IsGetChapter;
    private GetChapterInterface getChapterInterface;

    public static ChapterManager getInstance() {
        if (chapterManager == null) {
            chapterManager = new ChapterManager();
        }
        return chapterManager;
    }

    public void setGetChapterInterface(GetChapterInterface getChapterInterface) {
        this.getChapterInterface = getChapterInterface;
    }

    /**
     * Stores the book and opens the reader on it with this chapter list.
     */
    public void openBook(Activity activity, Book book, List<BookChapter> list) {
        // Copied, so later changes to the caller's list do not alter the reader's chapters.
        mChapterList = new ArrayList<>(list);
        ObjectBoxUtils.addData(book, Book.class);
        Intent intent = new Intent(activity, ReadActivity.class);
        intent.putExtra("book", book);
        activity.startActivity(intent);
    }

    public BookChapter getChapter(long chapterId) {
        // Linear scan by id. Returns null when the id is not in the current list.
        for (BookChapter chapter : mChapterList) {
            if (chapter.chapter_id == chapterId) {
                return chapter;
            }
        }
        return null;
    }

    /**
     * Fetches the chapter if needed and opens it in the loader; then tells the listener set with
     * setGetChapterInterface.
     */
    public void openCurrentChapter(Activity activity, boolean isFromCatalog, long chapterId, PageLoader pageLoader) {
        BookChapter chapter = getChapter(chapterId);
        if (chapter == null) {
            return;
        }
        // Set before the request and cleared in the callback, so it is true only while a fetch is
        // in flight. For a stored or locked chapter the callback runs at once.
        IsGetChapter = true;
        notfindChapter(chapter, isUpdate -> {
            IsGetChapter = false;
            // The loader opens the chapter whatever isUpdate says.
            pageLoader.openChapter(chapter);
            if (getChapterInterface != null) {
                getChapterInterface.getChapter(chapterId);
            }
        });
    }

    /**
     * Makes sure the chapter's content is stored: true once it is (a locked chapter needs none),
     * false when it can't be fetched.
     */
    public static void notfindChapter(BookChapter chapter, ChapterDownload chapterDownload) {
        // A recorded path is not enough on its own: if the file is gone, the chapter is fetched
        // again.
        if (chapter.isLocked() || (chapter.chapter_path != null && new File(chapter.chapter_path).exists())) {
            chapterDownload.finish(true);
            return;
        }
        BWNApplication context = BWNApplication.applicationContext;
        ReaderParams params = new ReaderParams(context);
        params.putExtraParams("book_id", "" + chapter.book_id);
        params.putExtraParams("chapter_id", "" + chapter.chapter_id);
        HttpUtils.getInstance().sendRequestRequestParams(context, "/chapter/text", params.generateParamsJson(), new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                // Files are kept under the app's files directory by book and chapter id, so book
                // 12, chapter 345 becomes book/12/345.txt.
                File file = new File(context.getFilesDir(), "book/" + chapter.book_id + "/" + chapter.chapter_id + ".txt");
                try {
                    // Files.write does not create missing folders, so the book's folder is made
                    // first.
                    file.getParentFile().mkdirs();
                    String content = HttpUtils.getGson().fromJson(response, JsonObject.class).get("content").getAsString();
                    Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    chapterDownload.finish(false);
                    return;
                }
                // The path is recorded and the chapter stored only after the write succeeds. A
                // later call then finds the file and skips the request.
                chapter.chapter_path = file.getPath();
                ObjectBoxUtils.addData(chapter, BookChapter.class);
                chapterDownload.finish(true);
            }

            @Override
            public void onErrorResponse(String message) {
                chapterDownload.finish(false);
            }
        });
    }

    /** The stored text of the chapter, or null. */
    public static String getChapterText(BookChapter chapter) {
        try {
            // Any failure, including a null path or a missing file, gives null instead of an
            // exception.
            return new String(Files.readAllBytes(new File(chapter.chapter_path).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Fetches the book's chapter list from /chapter/catalog and stores it, keeping what is known
     * here of chapters already stored (content file, position, read and unlocked flags).
     */
    public static void downChapter(Activity activity, long bookId, DownChapter downChapter) {
        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("book_id", "" + bookId);
        HttpUtils.getInstance().sendRequestRequestParams(activity, "/chapter/catalog", params.generateParamsJson(), new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                // Indexes the book's stored chapters by id, so each catalog entry can take over
                // its local state.
                Map<Long, BookChapter> stored = new HashMap<>();
                for (BookChapter chapter : ObjectBoxUtils.getBookChapterList(bookId)) {
                    stored.put(chapter.chapter_id, chapter);
                }
                List<BookChapter> list = new ArrayList<>();
                // The result keeps the server's order. A chapter stored earlier with a path and
                // page_pos 1200 keeps both after the merge, while new chapters keep the server's
                // values.
                for (BookChapter chapter : HttpUtils.getGson().fromJson(response, BookChapter[].class)) {
                    BookChapter old = stored.get(chapter.chapter_id);
                    if (old != null) {
                        chapter.chapter_path = old.chapter_path;
                        chapter.page_pos = old.page_pos;
                        chapter.is_read = old.is_read;
                        chapter.is_unlocked = old.is_unlocked;
                    }
                    ObjectBoxUtils.addData(chapter, BookChapter.class);
                    list.add(chapter);
                }
                downChapter.success(list);
            }

            @Override
            public void onErrorResponse(String message) {
                downChapter.fail();
            }
        });
    }

    /**
     * Remembers the page as the book's reading position.
     */
    public static void saveReadPosition(Book book, BookChapter chapter, TxtPage page) {
        // page_pos holds the page's start offset rather than a page index, so getReadPosition can
        // map it back even if the pages are split differently.
        chapter.page_pos = page.start;
        chapter.is_read = 1;
        book.current_chapter_id = chapter.chapter_id;
        ObjectBoxUtils.addData(chapter, BookChapter.class);
        ObjectBoxUtils.addData(book, Book.class);
    }

    /**
     * The index of the page holding the character at offset: the last page starting at or before it.
     */
    public int getReadPosition(int offset, List<TxtPage> pages) {
        // Every page is checked and the last one starting at or before offset wins. With starts 0,
        // 800 and 1600, offset 1200 gives 1 and 5000 gives 2. An empty list, or an offset before
        // every start, gives 0.
        int position = 0;
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).start <= offset) {
                position = i;
            }
        }
        return position;
    }

    public interface GetChapterInterface {
        void getChapter(long mCurChapterId);
    }

    public interface ChapterDownload {
        void finish(boolean isUpdate);
    }

    public interface DownChapter {
        void success(List<BookChapter> chapterbeanList);

        void fail();
    }
}
