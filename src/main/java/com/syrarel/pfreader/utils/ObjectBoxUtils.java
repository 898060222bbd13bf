/*
 * Keeps every stored object as Gson JSON in one table of "box.db". addData picks the key columns
 * by the object's type and replaces any row with the same kind and id, while get and list read
 * rows back by id or by book. All access goes through db, which builds a new open helper whenever
 * the application context object changes.
 */
package com.syrarel.pfreader.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrarel.pfreader.base.BWNApplication;
import com.syrarel.pfreader.model.Book;
import com.syrarel.pfreader.model.BookChapter;
import com.syrarel.pfreader.model.BookMarkBean;
import com.syrarel.pfreader.net.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store of books, chapters and bookmarks: one SQLite table, a row per object as JSON,
 * keyed by its class and id, with the book id and an order for per-book queries.
 */
public class ObjectBoxUtils {
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    private static SQLiteDatabase db() {
        // A different application context object closes the old helper and opens the file through
        // the new one.
        if (helperContext != BWNApplication.applicationContext) {
            helperContext = BWNApplication.applicationContext;
            if (helper != null) {
                helper.close();
            }
            helper = new SQLiteOpenHelper(BWNApplication.applicationContext, "box.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE box (kind TEXT, id INTEGER, book_id INTEGER, sort INTEGER, json TEXT, PRIMARY KEY (kind, id))");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static Book getBook(long id) {
        return get(Book.class, id);
    }

    public static BookMarkBean getBookMarkBean(long id) {
        return get(BookMarkBean.class, id);
    }

    public static List<BookChapter> getBookChapterList(long bookId) {
        return list(BookChapter.class, bookId);
    }

    public static List<BookMarkBean> getBookMarkBeanList(long bookId) {
        return list(BookMarkBean.class, bookId);
    }

    /**
     * Stores or replaces the object; a bookmark without an id gets one.
     */
    public static <T> void addData(T data, Class<T> c) {
        long id, bookId, sort;
        if (data instanceof Book) {
            // A book is keyed by its own book_id, which also fills its book column, and it sorts
            // as 0.
            id = bookId = ((Book) data).book_id;
            sort = 0;
        } else if (data instanceof BookChapter) {
            BookChapter chapter = (BookChapter) data;
            id = chapter.chapter_id;
            bookId = chapter.book_id;
            sort = chapter.display_order;
        } else {
            BookMarkBean mark = (BookMarkBean) data;
            if (mark.mark_id == 0) {
                // An unset id becomes the current time in milliseconds and is written back to the
                // passed object, so automatic ids also list bookmarks in creation order.
                mark.mark_id = System.currentTimeMillis();
            }
            id = sort = mark.mark_id;
            bookId = mark.book_id;
        }
        ContentValues values = new ContentValues();
        // The kind is the simple name of c, so later gets and lists must pass the same class.
        values.put("kind", c.getSimpleName());
        values.put("id", id);
        values.put("book_id", bookId);
        values.put("sort", sort);
        values.put("json", HttpUtils.getGson().toJson(data));
        // Replacing on the (kind, id) key makes a re-add overwrite the row; chapter 2002 of book
        // 102 at display order 1 becomes BookChapter, 2002, 102, 1 and its JSON.
        db().insertWithOnConflict("box", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static <T> T get(Class<T> c, long id) {
        try (Cursor cursor = db().rawQuery("SELECT json FROM box WHERE kind = ? AND id = ?", new String[]{c.getSimpleName(), "" + id})) {
            // No matching row gives null.
            return cursor.moveToFirst() ? HttpUtils.getGson().fromJson(cursor.getString(0), c) : null;
        }
    }

    private static <T> List<T> list(Class<T> c, long bookId) {
        List<T> list = new ArrayList<>();
        // Chapters come back in display order and bookmarks in id order; no rows give an empty
        // list.
        try (Cursor cursor = db().rawQuery("SELECT json FROM box WHERE kind = ? AND book_id = ? ORDER BY sort", new String[]{c.getSimpleName(), "" + bookId})) {
            while (cursor.moveToNext()) {
                list.add(HttpUtils.getGson().fromJson(cursor.getString(0), c));
            }
        }
        return list;
    }
}
