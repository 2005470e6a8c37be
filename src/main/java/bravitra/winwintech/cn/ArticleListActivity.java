/*
 * Shows the articles of one category, chosen by the key in the launching intent. onCreate reads
 * that key, binds the views, fills the header from the static CATEGORIES table and attaches an
 * empty adapter. It then shows the loading state and starts a cached fetch of the article list.
 * The fetch is given a parser and an action object that holds this activity, and row taps go to a
 * listener that also holds it.
 */
package bravitra.winwintech.cn;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ArticleAdapter;
import unnamed.ArticleClickListener;
import unnamed.LivechatApiClient;
import unnamed.BackClickListener;
import unnamed.BaseActivity;
import unnamed.CategoryInfo;
import unnamed.DismissAction;
import unnamed.JsonResponseParser;

public class ArticleListActivity extends BaseActivity {
    /**
     * Raw map from category key to CategoryInfo (icon, title, subtitle); values come back as
     * Object, so readers must cast them.
     */
    public static final HashMap CATEGORIES;

    static {
        HashMap categories = new HashMap<>();
        CATEGORIES = categories;
        CategoryInfo psyInfo = new CategoryInfo(R.drawable.icon_brain, "\u5fc3\u7406\u54f2\u601d", "\u7528\u54f2\u5b66\u5bb6\u7684\u667a\u6167\u54c4\u4f60\u5165\u7720");
        CategoryInfo hypnosisInfo = new CategoryInfo(R.drawable.icon_book, "\u4e0a\u8bfe\u50ac\u7720", "\u91cd\u8fd4\u8bfe\u5802\uff0c\u7761\u610f\u6765\u5f97\u6bd4\u4e0b\u8bfe\u94c3\u5feb");
        CategoryInfo proseInfo = new CategoryInfo(R.drawable.icon_classic, "\u7ecf\u5178\u6587\u732e", "\u8bfb\u4e24\u9875\u5c31\u56f0\uff0c\u6548\u679c\u7ecf\u8fc7\u4e86\u5343\u5e74\u9a8c\u8bc1");
        // Only these three keys resolve; any other extra, or a missing one, takes the fallback
        // branch in setupUI.
        categories.put("psy", psyInfo);
        categories.put("hypnosis", hypnosisInfo);
        categories.put("prose", proseInfo);
    }

    public String category;
    public LivechatApiClient apiClient;
    public ArticleAdapter adapter;
    public TextView titleView;
    public ImageView categoryIconView;
    public TextView subtitleView;
    public TextView countView;
    public TextView loadingView;
    public TextView errorView;
    public RecyclerView articleList;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);

        apiClient = new LivechatApiClient();
        // Null when the intent has no "category" extra; the map lookup in setupUI then returns
        // null and the fallback texts are used.
        category = getIntent().getStringExtra("category");

        // initViews must run first, because setupUI writes to the view fields it assigns.
        initViews();
        setupUI();

        // This is the starting state while the request is in flight: only the loading text is
        // visible.
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        articleList.setVisibility(View.GONE);

        // Requests page 1 with a page size of 120; the parser and the action holding this activity
        // are handed to the cached fetch.
        apiClient.fetchWithCache(
                "https://www.sleepvendor.example/api/zen_sleep/articles?page=1&page_size=120",
                new JsonResponseParser(5),
                new DismissAction(8, this)
        );
    }

    private void initViews() {
        // Looked up as a TextView but only its click listener is used, so it is kept as a plain
        // View.
        View backBtn = (TextView) findViewById(R.id.tv_back);
        titleView = findViewById(R.id.tv_title);
        loadingView = findViewById(R.id.tv_loading);
        errorView = findViewById(R.id.tv_error);
        categoryIconView = findViewById(R.id.iv_category_icon);
        subtitleView = findViewById(R.id.tv_category_subtitle);
        countView = findViewById(R.id.tv_category_count);
        articleList = findViewById(R.id.rv_articles);

        backBtn.setOnClickListener(new BackClickListener(0, this));
    }

    private void setupUI() {
        CategoryInfo info = (CategoryInfo) CATEGORIES.get(category);
        if (info != null) {
            titleView.setText(info.title);
            subtitleView.setText(info.subtitle);
            categoryIconView.setImageResource(info.iconRes);
        } else {
            titleView.setText(R.string.fallback_article_title);
            subtitleView.setText(R.string.fallback_article_subtitle);
        }
        // The adapter starts with an empty list, so no rows show until its items are replaced.
        ArrayList emptyList = new ArrayList();
        ArticleAdapter adapter = new ArticleAdapter();
        adapter.items = emptyList;
        this.adapter = adapter;

        articleList.setLayoutManager(new LinearLayoutManager(this));
        articleList.setAdapter(this.adapter);

        // Set after the adapter is installed; the list is still empty here, so no row exists yet
        // that could be tapped.
        this.adapter.itemClickListener = new ArticleClickListener(2, this);
    }
}
