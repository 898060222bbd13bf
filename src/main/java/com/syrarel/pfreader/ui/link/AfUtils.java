/*
 * Connects AppsFlyer attribution to in-app navigation. init configures and starts the SDK with a
 * deep link listener. A found link value is stored once as the "media_source" channel and parsed
 * by LinkJumpManager into a LinkBean. That bean is routed through setLink when the main activity
 * is up and a reader is not in front. setLink picks a screen by bean type; type 2 goes through
 * openBookRead, which fetches and saves book info when the book is not stored locally and then
 * lets loadChapterList open the reader. registerConversionListener passes attribution maps to the
 * caller and makes sure MainActivity is running before finishing the calling activity on failure.
 */
package com.syrarel.pfreader.ui.link;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.syrarel.pfreader.R;
import com.syrarel.pfreader.base.BWNApplication;
import com.syrarel.pfreader.model.Book;
import com.syrarel.pfreader.model.BookChapter;
import com.syrarel.pfreader.model.GetBookChapterList;
import com.syrarel.pfreader.model.InfoBook;
import com.syrarel.pfreader.model.InfoBookItem;
import com.syrarel.pfreader.net.HttpUtils;
import com.syrarel.pfreader.net.ReaderParams;
import com.syrarel.pfreader.ui.activity.BookInfoActivity;
import com.syrarel.pfreader.ui.activity.ComicInfoActivity;
import com.syrarel.pfreader.ui.activity.MainActivity;
import com.syrarel.pfreader.ui.dialog.WaitDialogUtils;
import com.syrarel.pfreader.ui.read.ReadActivity;
import com.syrarel.pfreader.ui.read.manager.ChapterManager;
import com.syrarel.pfreader.utils.ObjectBoxUtils;
import com.syrarel.pfreader.utils.ShareUitls;

import java.util.List;
import java.util.Map;

public class AfUtils {
    public static void init(Application application) {
        AppsFlyerLib.getInstance().setDebugLog(false);
        // The dev key is read from app resources, and the deep link listener is subscribed before
        // start is called at the end of this method.
        AppsFlyerLib.getInstance().init(BWNApplication.applicationContext.getMyResources().getString(R.string.AF_DEV_KEY), null, application);
        AppsFlyerLib.getInstance().subscribeForDeepLink(new DeepLinkListener() {
            public void onDeepLinking(DeepLinkResult deepLinkResult) {
                DeepLinkResult.Status deepLinkStatus = deepLinkResult.getStatus();
                if (deepLinkStatus == DeepLinkResult.Status.FOUND) {
                    DeepLink deepLinkObj = deepLinkResult.getDeepLink();
                    try {
                        String link = deepLinkObj.getDeepLinkValue();
                        // The channel is written only while it is still empty, so the first
                        // attributed link wins; a link value "bookinfo?book_id=5" from source "s"
                        // is stored as "bookinfo?book_id=5_s", which EventReportUtils later sends
                        // as "channel".
                        String media_source = ShareUitls.getString(application, "media_source", "");
                        if (TextUtils.isEmpty(media_source)) {
                            ShareUitls.putString(application, "media_source", link + "_" + deepLinkObj.getMediaSource());
                        }
                        if (!TextUtils.isEmpty(link)) {
                            // This replaces any earlier bean, even when the new link yields none.
                            LinkJumpManager.getInstance().setLinkUrl(application, link);
                            // Before the main activity has started, the bean just waits in
                            // LinkJumpManager and nothing navigates here.
                            if (BWNApplication.applicationContext.isMainActivityStartUp()) {
                                // Links are not followed while the reader is the foreground
                                // activity.
                                if (LinkJumpManager.getInstance().getLinkBean() != null && !(BWNApplication.applicationContext.getActivity() instanceof ReadActivity)) {
                                    setLink(BWNApplication.applicationContext.getActivity(), LinkJumpManager.getInstance().getLinkBean());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in the block above, such as a null deep link object, ends
                        // here with only a log line.
                        Log.i("httpkey=", "Custom param fruit_name was not found in DeepLink data");
                    }
                } else if (deepLinkStatus == DeepLinkResult.Status.NOT_FOUND) {
                    Log.i("httpkey=", "Deep link not found");
                } else {
                    // Every status other than FOUND or NOT_FOUND is treated as an error.
                    String errorString = deepLinkResult.getError().toString();
                    Log.i("httpkey=", "There was an error getting Deep Link data: " + errorString);
                }
            }
        });
        AppsFlyerLib.getInstance().start(application);
    }

    /**
     * The activity is captured by both failure callbacks, which start MainActivity only if it has
     * not started yet and then always finish the activity.
     */
    public static void registerConversionListener(final Activity activity, final AfGetMap listener) {
        AppsFlyerLib.getInstance().registerConversionListener(activity, new AppsFlyerConversionListener() {
            // Conversion data is received but not used.
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
            }

            public void onConversionDataFail(String errorMessage) {
                if (!BWNApplication.applicationContext.isMainActivityStartUp()) {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                }
                activity.finish();
            }

            public void onAppOpenAttribution(Map<String, String> attributionData) {
                // The listener must be non-null, or this call throws.
                listener.afGetMap(attributionData);
            }

            public void onAttributionFailure(String errorMessage) {
                if (!BWNApplication.applicationContext.isMainActivityStartUp()) {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                }
                activity.finish();
            }
        });
    }

    /**
     * Only types 1, 2 and 3 navigate; type 0, type 4 and any other type do nothing, and an id of 0
     * counts as missing, so no screen opens for it.
     */
    public static void setLink(Activity activity, LinkJumpManager.LinkBean linkBean) {
        Intent intent = new Intent();
        switch (linkBean.type) {
            case 1:
                if (linkBean.book_id != 0) {
                    intent.setClass(activity, BookInfoActivity.class);
                    intent.putExtra("book_id", linkBean.book_id);
                    activity.startActivity(intent);
                }
                break;
            case 2:
                // Reading needs both ids, because the chapter becomes the book's current chapter
                // in openBookRead.
                if (linkBean.book_id != 0 && linkBean.chapter_id != 0) {
                    openBookRead(activity, linkBean);
                }
                break;
            case 3:
                if (linkBean.comic_id != 0) {
                    intent.setClass(activity, ComicInfoActivity.class);
                    intent.putExtra("comic_id", linkBean.comic_id);
                    activity.startActivity(intent);
                }
                break;
        }
    }

    /**
     * Reuses the locally stored book when there is one. Otherwise it builds a stub that holds the
     * link's ids, fills it from "/book/info" and saves it before chapters are requested.
     */
    public static void openBookRead(final Activity activity, LinkJumpManager.LinkBean linkBean) {
        Book book = ObjectBoxUtils.getBook(linkBean.book_id);
        if (book == null) {
            final Book newBook = new Book();
            newBook.book_id = linkBean.book_id;
            newBook.setCurrent_chapter_id(linkBean.chapter_id);
            ReaderParams params = new ReaderParams(activity);
            params.putExtraParams("book_id", "" + linkBean.book_id);
            HttpUtils.getInstance().sendRequestRequestParams(activity, "/book/info", params.generateParamsJson(), new HttpUtils.ResponseListener() {
                @Override
                public void onResponse(String response) {
                    InfoBookItem infoBookItem = HttpUtils.getGson().fromJson(response, InfoBookItem.class);
                    InfoBook infoBook = infoBookItem.book;
                    newBook.setName(infoBook.name);
                    newBook.setCover(infoBook.cover);
                    newBook.setAuthor(infoBook.author);
                    newBook.setDescription(infoBook.description);
                    newBook.setTotal_chapter(infoBook.total_chapter);
                    // Only the fields copied above are saved, together with the ids set from the
                    // link.
                    ObjectBoxUtils.addData(newBook, Book.class);
                    loadChapterList(activity, newBook);
                }

                @Override
                public void onErrorResponse(String message) {

                }
            });
        } else {
            // The link's chapter overrides the stored reading position before chapters are loaded.
            book.setCurrent_chapter_id(linkBean.chapter_id);
            loadChapterList(activity, book);
        }
    }

    /**
     * Requests the chapters around book.current_chapter_id. Only a non-null, non-empty list
     * dismisses the wait dialog and opens the reader; any other result leaves the screen
     * unchanged.
     */
    public static void loadChapterList(final Activity activity, final Book book) {
        book.getOpenBookChapterList(activity, book.current_chapter_id, new GetBookChapterList() {
            @Override
            public void getBookChapterList(List<BookChapter> list) {
                if (list != null && !list.isEmpty()) {
                    WaitDialogUtils.dismissDialog();
                    ChapterManager.getInstance().openBook(activity, book, list);
                }
            }
        });
    }

    /**
     * Callback through which registerConversionListener hands app-open attribution data to its
     * caller.
     */
    public interface AfGetMap {
        void afGetMap(Map<String, String> map);
    }
}
