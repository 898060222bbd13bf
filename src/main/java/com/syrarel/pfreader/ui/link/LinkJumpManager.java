/*
 * Holds the single pending deep link target. setLinkUrl splits the URL's query with setUrlToMap
 * and fills a LinkBean of type 1 to 4 by the first page keyword it finds, with ids parsed as
 * longs. A "code" parameter is also stored as "AFCODE". Callers read the result through
 * getLinkBean, so only the latest URL counts.
 */
package com.syrarel.pfreader.ui.link;

import android.content.Context;
import android.text.TextUtils;

import com.syrarel.pfreader.utils.ShareUitls;

import java.util.HashMap;
import java.util.Map;

public class LinkJumpManager {
    private static volatile LinkJumpManager linkJumpManager;

    /**
     * The instance is created on the first call.
     */
    public static LinkJumpManager getInstance() {
        if (linkJumpManager == null) {
            linkJumpManager = new LinkJumpManager();
        }
        return linkJumpManager;
    }

    private LinkBean linkBean;

    public LinkBean getLinkBean() {
        return linkBean;
    }

    /**
     * Each call replaces the previous bean. A URL with no query leaves a type 0 bean, and a query
     * without a match, or with a missing or non-numeric id, leaves null.
     */
    public void setLinkUrl(Context context, String url) {
        if (linkBean != null) {
            linkBean = null;
        }
        Map<String, String> map = setUrlToMap(url);
        if (map != null && !map.isEmpty()) {
            // This and the checks below test substrings of the whole URL, not map keys, so a path
            // or key such as "barcode" also passes, and the map lookup may then return null.
            if (url.contains("code")) {
                ShareUitls.putString(context, "AFCODE", map.get("code"));
            }
            try {
                if (url.contains("bookinfo")) {
                    if (url.contains("book_id")) {
                        linkBean = new LinkBean();
                        linkBean.type = 1;
                        // A missing key passes null to parseLong, which throws
                        // NumberFormatException and leaves the bean null.
                        linkBean.book_id = Long.parseLong(map.get("book_id"));
                    }
                } else if (url.contains("bookread")) {
                    if (url.contains("book_id") && url.contains("chapter_id")) {
                        linkBean = new LinkBean();
                        linkBean.type = 2;
                        linkBean.book_id = Long.parseLong(map.get("book_id"));
                        linkBean.chapter_id = Long.parseLong(map.get("chapter_id"));
                    }
                } else if (url.contains("comicinfo")) {
                    if (url.contains("comic_id")) {
                        linkBean = new LinkBean();
                        linkBean.type = 3;
                        linkBean.comic_id = Long.parseLong(map.get("comic_id"));
                    }
                } else if (url.contains("comicread")) {
                    if (url.contains("comic_id")) {
                        linkBean = new LinkBean();
                        linkBean.type = 4;
                        linkBean.comic_id = Long.parseLong(map.get("comic_id"));
                    }
                }
            } catch (NumberFormatException e) {
                // A missing or non-numeric id leaves no link.
                linkBean = null;
            }
        }else{
            linkBean =new LinkBean();
            linkBean.type=0;
        }

    }


    /**
     * Parses the text after the last '?', so "a?b?c=1" gives {c=1}. It returns null when there is
     * no '?' or nothing follows it. With several pairs, a pair needs exactly one '=': in
     * "a=1=2&b=3" only b is kept. A lone pair keeps its first value, so "a=1=2" gives {a=1}. A
     * pair with an empty value, such as "a=", is dropped, and values are not URL-decoded.
     */
    public static Map<String, String> setUrlToMap(String urlStr) {
        if (!urlStr.contains("?")) {
            return null;
        }
        String params = urlStr.substring(urlStr.lastIndexOf('?') + 1);
        if (TextUtils.isEmpty(params)) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        if (params.contains("&")) {
            String[] kvs = params.split("[&]");
            for (String kv : kvs) {
                String[] kv_array = kv.split("[=]");
                if (kv_array != null && kv_array.length == 2 && !TextUtils.isEmpty(kv_array[0])) {
                    map.put(kv_array[0], kv_array[1]);
                }
            }
        } else {
            String[] kv_array = params.split("[=]");
            if (kv_array != null && kv_array.length > 1 && !TextUtils.isEmpty(kv_array[0])) {
                map.put(kv_array[0], kv_array[1]);
            }
        }
        return map;
    }

    /**
     * Ids that the link does not supply stay 0, which setLink reads as missing.
     */
    public static class LinkBean {
        public int type;
        public long book_id;
        public long chapter_id;
        public long comic_id;
        //type = 3打开漫画详情
    }
}
