/*
 * Book record that is Serializable, so it can travel in an Intent (BookCatalogMarkActivity reads
 * it as the "book" extra). It also supplies the chapter list for opening the book.
 * getOpenBookChapterList prefers chapters stored through ObjectBoxUtils and only downloads through
 * ChapterManager when none are stored. In both cases the chapter list goes to a GetBookChapterList
 * listener.
 */
package com.syrarel.pfreader.model;

import android.app.Activity;

import com.syrarel.pfreader.ui.dialog.WaitDialogUtils;
import com.syrarel.pfreader.ui.read.manager.ChapterManager;
import com.syrarel.pfreader.utils.ObjectBoxUtils;

import java.io.Serializable;
import java.util.List;

public class Book implements Serializable {
    public long book_id;
    public String name;
    public String cover;
    public String author;
    public String description;
    public int total_chapter;
    public long current_chapter_id;
    public int is_collect;

    public void setName(String name) {
        this.name = name;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTotal_chapter(int total_chapter) {
        this.total_chapter = total_chapter;
    }

    public void setCurrent_chapter_id(long current_chapter_id) {
        this.current_chapter_id = current_chapter_id;
    }

    /**
     * Answers the stored chapter list, or the server's when none is stored, with the wait dialog
     * shown meanwhile; a failed download closes the dialog and answers nothing.
     */
    public void getOpenBookChapterList(Activity activity, long chapterId, GetBookChapterList listener) {
        // A chapterId of 0 keeps the current chapter; any other id replaces current_chapter_id
        // before loading.
        if (chapterId != 0) {
            current_chapter_id = chapterId;
        }
        WaitDialogUtils.showDialog(activity);
        List<BookChapter> list = ObjectBoxUtils.getBookChapterList(book_id);
        // On this path and after a successful download the wait dialog stays open here; only the
        // fail branch dismisses it.
        if (!list.isEmpty()) {
            listener.getBookChapterList(list);
            return;
        }
        ChapterManager.downChapter(activity, book_id, new ChapterManager.DownChapter() {
            @Override
            public void success(List<BookChapter> chapterList) {
                listener.getBookChapterList(chapterList);
            }

            @Override
            public void fail() {
                WaitDialogUtils.dismissDialog();
            }
        });
    }
}
