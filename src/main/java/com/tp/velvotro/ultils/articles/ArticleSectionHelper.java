/*
 * Builds article HTML with section heads and two page script functions, then drives a horizontal
 * row of section buttons that scroll a ListView to each head. The page from buildHtmlContent must
 * be loaded in the WebView before parseSectionsFromContent runs findSubArticles. That script calls
 * back through the bridge named Android into getCurrentArticleSections, which rebuilds the button
 * rows on the UI thread. A button click runs findSubArticlePositionAtIndex, whose gotoPosition
 * callback scrolls the list. Two copies of the row exist, one inside the list header and one
 * sticky bar, and updateArticleSectionsDisplay shows one or the other as the list scrolls, using
 * hasSections as the gate.
 */
package com.tp.velvotro.ultils.articles;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tp.velvotro.R;
import com.tp.velvotro.object.ArticleInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ArticleSectionHelper {
    private static final String TAG = ArticleSectionHelper.class.getSimpleName();

    /**
     * Defines findSubArticles for the page. Every element with class sub_question_head becomes an
     * item whose title is its innerText, whose order_in_article is its position in that class list
     * and whose content is empty. The JSON array is sent to getCurrentArticleSections and also
     * returned, so the evaluateJavascript callback logs it.
     */
    public static final String parseSectionScript =
            "<script type=\"text/javascript\">" +
                    "    function findSubArticles() {\n" +
                    "        var elements = document.getElementsByClassName('sub_question_head');\n" +
                    "        if (!elements) { return;}" +
                    "        var items = [];\n" +
                    "        for (var i = 0; i < elements.length; i++) {\n" +
                    "            items.push({title: elements[i].innerText, order_in_article: i, content: \"\"});\n" +
                    "        }\n" +
                    "        var json = JSON.stringify(items);" +
                    "        Android.getCurrentArticleSections(json);" +
                    "        return json;" +
                    "    }" +
                    "    </script>";

    /**
     * Defines findSubArticlePositionAtIndex. It takes the index-th sub_question_head element and
     * reports its bounding box left and top, which are relative to the page viewport, to
     * gotoPosition. An index past the end finds no element, so nothing is reported and no scroll
     * happens.
     */
    public static final String findArticleSectionPositionScript =
            "<script type=\"text/javascript\">\n" +
                    "   function findSubArticlePositionAtIndex(index) {\n" +
                    "        var elements = document.getElementsByClassName('sub_question_head');\n" +
                    "        var e = elements[index];\n" +
                    "        if (e) {\n" +
                    "            var rect = e.getBoundingClientRect();\n" +
                    "           Android.gotoPosition(rect.left, rect.top);" +
                    "            return rect;\n" +
                    "        }\n" +
                    "    }" +
                    "    </script>";


    private Activity ctx;
    /**
     * bo view phan Header trong list view
     */
    private View mHeaderContainerView;

    private WebView mWebView;
    private ListView mListView;
    private ViewGroup mArticleSectionsContainerView;
    private ViewGroup mStickyArticleSectionsContainerView;
    /**
     * Button row inside the header container; the sticky container holds a second row found by the
     * same id.
     */
    private ViewGroup mArticleSectionsView;
    private ViewGroup mStickyArticleSectionsView;
    private HorizontalScrollView mArticleSectionScroll;
    private HorizontalScrollView mStickyArticleSectionScroll;

    /**
     * True only after setupArticleSectionsView got a non-empty list; while false, every scroll
     * hides both rows.
     */
    private boolean hasSections;

    public ArticleSectionHelper(Activity ctx, ListView mListView, View mHeaderContainerView, WebView webView, ViewGroup mArticleSectionsContainerView, ViewGroup mStickyArticleSectionsContainerView) {
        this.ctx = ctx;
        this.mListView = mListView;
        this.mWebView = webView;
        this.mHeaderContainerView = mHeaderContainerView;
        this.mArticleSectionsContainerView = mArticleSectionsContainerView;
        this.mStickyArticleSectionsContainerView = mStickyArticleSectionsContainerView;
        // Both containers are searched for the same ids, so each must hold a view_article_sections
        // and a scroll_article_sections child.
        this.mArticleSectionsView = mArticleSectionsContainerView.findViewById(R.id.view_article_sections);
        this.mStickyArticleSectionsView = mStickyArticleSectionsContainerView.findViewById(R.id.view_article_sections);
        this.mArticleSectionScroll = mArticleSectionsContainerView.findViewById(R.id.scroll_article_sections);
        this.mStickyArticleSectionScroll = mStickyArticleSectionsContainerView.findViewById(R.id.scroll_article_sections);
        // The bridge is registered under the name the page scripts call (Android), so both scripts
        // can reach getCurrentArticleSections and gotoPosition.
        this.mWebView.addJavascriptInterface(new ArticleSectionsJavaScriptInterface(ctx, mWebView, mListView, mStickyArticleSectionsContainerView), ArticleSectionsJavaScriptInterface.JAVASCRIPT_INTERFACE_NAME);

        // Re-evaluates which row to show on each scroll change the list's view tree reports.
        this.mListView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                updateArticleSectionsDisplay();
            }
        });

        hasSections = false;

    }

    /**
     * runs the section parsing script in the loaded page
     */
    public void parseSectionsFromContent() {
        // Needs the page built by buildHtmlContent to be loaded, since findSubArticles only exists
        // there; the sections arrive later, asynchronously, through getCurrentArticleSections.
        evaluateJavascript("javascript:findSubArticles();");
    }

    /**
     * Rebuilds both rows from the given sections; a null or empty list hides both containers and
     * clears hasSections. Must run on the UI thread because it changes views.
     */
    public void setupArticleSectionsView(ArrayList<ArticleInfo.Section> sections) {
        if (mArticleSectionsView == null || mArticleSectionsContainerView == null) {
            return;
        }
        // Old buttons are cleared first so a repeated parse does not append a second set.
        mArticleSectionsView.removeAllViews();
        mStickyArticleSectionsView.removeAllViews();

        this.hasSections = sections != null && sections.size() > 0;
        if (!this.hasSections) {
            mArticleSectionsContainerView.setVisibility(View.GONE);
            mStickyArticleSectionsContainerView.setVisibility(View.GONE);
            return;
        }

        int count = sections.size();
        View[] sectionViews = new View[count];
        View[] stickySectionViews = new View[count];
        for (int i = 0; i < count; i++) {
            ArticleInfo.Section section = sections.get(i);
            sectionViews[i] = createSectionActionView(section);
            // Each section gets two separate views, one for the inline row and one for the sticky
            // row, because a view can have only one parent.
            stickySectionViews[i] = createSectionActionView(section);
        }

        for (View view : sectionViews) {
            mArticleSectionsView.addView(view);
        }

        for (View view: stickySectionViews) {
            mStickyArticleSectionsView.addView(view);
        }

        // Picks the visible row right away instead of waiting for the next scroll.
        updateArticleSectionsDisplay();
    }

    /**
     * action view of the section, a clickable bold title tagged with the section
     */
    private View createSectionActionView(ArticleInfo.Section section) {
        TextView view = new TextView(ctx);
        view.setClickable(true);
        view.setText(section.getTitle());
        view.setTextColor(ctx.getResources().getColor(R.color.article_section_button_title));
        view.setBackgroundResource(R.drawable.background_article_section_title_selector);
        view.setOnClickListener(mArticleSectionClickListener);
        // Padding, margin and minimum width are raw pixels; the text size of 16 is in scaled
        // pixels.
        view.setPadding(20, 20, 20, 20);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 15, 0);
        view.setLayoutParams(params);
        view.setMinWidth(80);
        view.setTextSize(16);
        view.setTypeface(view.getTypeface(), Typeface.BOLD);
        // The click listener reads this tag to know which section to jump to.
        view.setTag(section);
        return view;
    }

    /**
     * Shared by every button; it turns the tagged section's order into a call to
     * findSubArticlePositionAtIndex. That function indexes the page's sub_question_head elements
     * by position, not by id, so a section's order must equal its head's position in the page; for
     * example, order 2 targets the third head.
     */
    private View.OnClickListener mArticleSectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views without a Section tag are ignored.
            if (v.getTag() == null || !(v.getTag() instanceof ArticleInfo.Section)) {
                return;
            }
            String script = "javascript:findSubArticlePositionAtIndex(" + ((ArticleInfo.Section) v.getTag()).getOrder() + ");";
            evaluateJavascript(script);
        }
    };

    /**
     * update section action view to sticky at top when scroll down
     */
    private void updateArticleSectionsDisplay() {
        if (!hasSections) {
            mArticleSectionsContainerView.setVisibility(View.GONE);
            mStickyArticleSectionsContainerView.setVisibility(View.GONE);
            return;
        }
        Rect r = new Rect();
        // The inline row's bounds are converted below into list coordinates; r.top at or below 0
        // means the row has reached or passed the list's top edge.
        mArticleSectionsContainerView.getDrawingRect(r);
        // With no header, or with a header not attached to a parent, neither row is shown.
        if (mHeaderContainerView != null && mHeaderContainerView.getParent() != null) {
            mListView.offsetDescendantRectToMyCoords(mArticleSectionsContainerView, r);
            boolean headerIsHidden = r.top <= 0;
            if (headerIsHidden) {

                //only need to reset position if change display from Hidden to Display
                if (mStickyArticleSectionsContainerView.getVisibility() != View.VISIBLE) {
                    // The sticky row takes over the inline row's horizontal scroll when it becomes
                    // visible, so the buttons keep their place; the else branch copies the other
                    // way.
                    mStickyArticleSectionScroll.setScrollX(mArticleSectionScroll.getScrollX());
                }
            } else {
                //only need to reset position if change display from Hidden to Display
                if (mArticleSectionsContainerView.getVisibility() != View.VISIBLE) {
                    mArticleSectionScroll.setScrollX(mStickyArticleSectionScroll.getScrollX());
                }
            }
            mStickyArticleSectionsContainerView.setVisibility(headerIsHidden ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps the inline row's space in the header, so swapping
            // rows does not change the header height.
            mArticleSectionsContainerView.setVisibility(headerIsHidden ? View.INVISIBLE : View.VISIBLE);
        } else {
            mStickyArticleSectionsContainerView.setVisibility(View.GONE);
            mArticleSectionsContainerView.setVisibility(View.GONE);
        }
    }

    /**
     * For example, order 3 gives sub_question_head_3.
     */
    private String getJSSectionId(int orderInArticle) {
        return "sub_question_head_" + orderInArticle;
    }

    /**
     * Appends both script functions after already formatted HTML, which must contain
     * sub_question_head elements for any sections to be found.
     */
    public String buildHtmlContent(String original) {
        return original + parseSectionScript + findArticleSectionPositionScript;
    }

    /**
     * A null article gives an empty string.
     */
    public String buildHtmlContent(ArticleInfo articleInfo) {
        if (articleInfo == null) {
            return "";
        }
        String htmlText = articleInfo.getBody();

        // Only when sections exist is the body replaced. Each section becomes a bold head with
        // class sub_question_head and the id from getJSSectionId, followed by its content and a
        // line break, and then both scripts are appended. Without sections, the body is returned
        // as is, with no scripts.
        if (articleInfo.getSections() != null && articleInfo.getSections().size() > 0)

        {
            StringBuilder builder = new StringBuilder();
            for (ArticleInfo.Section section : articleInfo.getSections()) {
                // Title and content are inserted into the markup verbatim.
                builder.append(String.format("<p><strong class=\"sub_question_head\" id='%s'>%s</strong></p>" + "%s" + "<br/>", getJSSectionId(section.getOrder()), section.getTitle(), section.getContent()));
            }
            htmlText = builder.toString() + parseSectionScript + findArticleSectionPositionScript;

        }
        return htmlText;
    }

    /**
     * Runs the script in the web view; a null web view does nothing.
     */
    private void evaluateJavascript(String string) {
        if (mWebView == null) {
            return;
        }
        Log.d(TAG, "EleluateJavascript " + string);
        // evaluateJavascript exists from KitKat on, and its callback receives the script's result;
        // older versions run the javascript: URL through loadUrl, with no result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(string, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Log.d(TAG, "EleluateJavascript RESULT " + s);
                }
            });
        } else {
            mWebView.loadUrl(string);
        }
    }

    /**
     * Non-static, so its callbacks can reach the outer helper's setupArticleSectionsView and
     * header view. The page calls these methods on a thread other than the UI thread, so each one
     * hands its view work to the UI thread.
     */
    public class ArticleSectionsJavaScriptInterface {
        public static final String JAVASCRIPT_INTERFACE_NAME = "Android";
        /**
         * Pixels left between a section head and the bottom of the sticky bar after a jump.
         */
        private static final int SECTION_TITLE_DISTANCE_FROM_TOOL_BAR = 8;
        /**
         * Scroll duration in milliseconds per full list height travelled.
         */
        private static final int SCROLL_INTERVAL_PER_SCREEN = 200;
        private Activity ctx;
        private WebView mWebView;
        private ListView mListView;
        private ViewGroup mTopStickyView;

        public ArticleSectionsJavaScriptInterface(Activity ctx, WebView webView, ListView listView, ViewGroup topStickyView) {
            this.ctx = ctx;
            this.mWebView = webView;
            this.mListView = listView;
            this.mTopStickyView = topStickyView;
        }

        /**
         * receives the sections found in the page by the parsing script
         *
         * @param json JSON array of sections
         */
        @JavascriptInterface
        public void getCurrentArticleSections(String json) {
            if (json == null || json.isEmpty()) {
                setupArticleSectionsView(null);
            }
            // Each JSON object becomes a Section through its JSON constructor; a parse error sets
            // the list to null, which hides both rows.
            ArrayList<ArticleInfo.Section> sections = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    sections.add(new ArticleInfo.Section(jsonArray.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sections = null;

            }
            final ArrayList<ArticleInfo.Section> finalSections = sections;
            // The bridge call arrives off the UI thread, so the rows are rebuilt through
            // runOnUiThread.
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setupArticleSectionsView(finalSections);
                }
            });
        }

        /**
         * scrolls the list view so the section head at the given page position is shown below the sticky bar
         */
        @JavascriptInterface
        public void gotoPosition(final int x, final int y) {
            // y is in CSS pixels; multiplying by the display density gives device pixels, so y 150
            // at density 2 gives 300.
            final float density = ctx.getResources().getDisplayMetrics().density;
            final int screenOffset = (int) (y * density);
            Log.d(TAG, "gotoPosition: " + x + "___" + y);
            Runnable scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    // Gives up when the list has not been laid out yet, since the duration divides
                    // by its height.
                    if (mWebView == null || mListView == null || mListView.getHeight() <= 0) {
                        return;
                    }
                    // Skips the scroll while the header view is not attached to a parent, the same
                    // case in which updateArticleSectionsDisplay hides both rows.
                    if (mHeaderContainerView != null && mHeaderContainerView.getParent() == null) {
                        return;
                    }
                    Rect r = new Rect();
                    mWebView.getDrawingRect(r);
                    mListView.offsetDescendantRectToMyCoords(mWebView, r);
                    // Take a web view top of −100 in list coordinates, a screenOffset of 300 and a
                    // sticky bar 60 pixels high: offset = −100 + 300 − 8 − 60 = 132 pixels down,
                    // which puts the head 8 pixels below the sticky bar.
                    int offset = r.top + screenOffset - SECTION_TITLE_DISTANCE_FROM_TOOL_BAR;
                    if (mTopStickyView != null) offset -= mTopStickyView.getHeight();
                    // Duration is the offset divided by the list height, times 200 ms, capped at
                    // 3000 ms: 132 pixels on a 1200-pixel list gives 22 ms, and 2400 pixels gives
                    // 400 ms.
                    int duration = Math.min(3000, (int) ((float) (Math.abs(offset)) / mListView.getHeight() * SCROLL_INTERVAL_PER_SCREEN));
                    mListView.smoothScrollBy(offset, duration);

                }
            };
            // Posted to the list so that the measurement and the scroll run on the UI thread.
            mListView.post(scrollRunnable);
        }
    }
}
