/*
 * Shows a paged list of notices from a feed service in a RecyclerView, starting from the copy
 * saved in preferences. Page 1 is fetched by pull-to-refresh or the refresh menu item, and later
 * pages are requested by an EndlessScrollListener as the user scrolls. A page-1 success replaces
 * the stored list, resets the scroll listener and rebuilds the adapter, while later pages are only
 * appended. The loading flag is set for each request and lets both refresh paths skip while one is
 * running.
 */
package com.lordalin.ci.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lordalin.ci.Application;
import com.lordalin.ci.R;
import com.lordalin.ci.activities.MainActivity;
import com.lordalin.ci.activities.NoticeActivity;
import com.lordalin.ci.adapters.NewsletterAdapter;
import com.lordalin.ci.models.Notice;
import com.lordalin.ci.models.wordpress.Item;
import com.lordalin.ci.models.wordpress.Rss;
import com.lordalin.ci.util.AppUtils;
import com.lordalin.ci.util.EndlessScrollListener;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment with a list of notices.
 */
public class NewsletterFragment extends Fragment implements NewsletterAdapter.NoticeClickListener {

    @BindView(R.id.recycler_newsletter) RecyclerView recyclerView;
    @BindView(R.id.refresh_newsletter) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty) TextView empty;

    private Unbinder unbinder;

    private LinearLayoutManager layoutManager;
    /**
     * Created in onCreateView and read by the fetch callbacks, which reset it on a page-1 success
     * and call revertPage on errors.
     */
    private EndlessScrollListener scrollListener;
    /**
     * True from the start of a fetch until either callback runs.
     */
    private boolean loading;

    /**
     * Replaced by setupList each time page 1 is loaded, and appended to for later pages.
     */
    NewsletterAdapter adapter;

    public static NewsletterFragment newInstance() {
        return new NewsletterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_newsletter, container, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);

        // Setup layout manager
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // The layout manager must exist before setupList, which attaches it to the RecyclerView.
        setupList();

        // Refresh indicator colors
        swipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorPrimaryDark
        );

        // Swipe gesture
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // SwipeRefreshLayout turns its own indicator on when swiped, so this path only
                // starts the fetch and skips it while another request runs.
                if (loading){
                    return;
                }

                fetchNewsletter(1);
            }
        });

        // Scroll listener
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void loadMore(int page) {
                // Scrolling does not show the refresh indicator by itself, so it is turned on here
                // before the page is requested.
                setLoadingIndicator(true);
                fetchNewsletter(page);
            }
        };

        recyclerView.addOnScrollListener(scrollListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the view fields are null; later callbacks guard against this through
        // the null checks on recyclerView and swipeRefreshLayout.
        unbinder.unbind();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_newsletter, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // The menu refresh shows the indicator itself, because no swipe has turned it on.
                if (!loading) {
                    setLoadingIndicator(true);
                    fetchNewsletter(1);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupList() {

        List<Notice> noticeList = Application.getInstance().getPreferences().getNewsletter();
        // With nothing stored, the list starts empty and the empty message is shown.
        if (noticeList == null) {
            noticeList = new ArrayList<>();
        }

        // A new adapter is built on each call, so setupList also serves to replace the whole list
        // after a page-1 refresh.
        adapter = new NewsletterAdapter(getActivity(), this, noticeList);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Show user msg if list is empty
        if (noticeList.size() > 0) {
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNoticeClicked(Notice notice) {
        Intent intent = new Intent(getActivity(), NoticeActivity.class);
        // The notice is passed to the detail screen as the extra "notice".
        intent.putExtra("notice", notice);
        startActivity(intent);
    }

    /**
     * Downloads the given newsletter page.
     */
    private void fetchNewsletter(final int page) {
        // Set before the request is enqueued and cleared in both callbacks.
        loading = true;
        Application.getInstance().getWordpressService().getFeed(page)
                .enqueue(new Callback<Rss>() {
                    @Override
                    public void onResponse(Call<Rss> call, Response<Rss> response) {
                        if (response.isSuccessful()) {
                            List<Notice> noticeList = new ArrayList<>();
                            // Each feed item becomes a Notice built from its title, description,
                            // content, image and publication date.
                            for (Item item : response.body().getChannel().getItemList()) {
                                noticeList.add(new Notice(item.getTitle(), item.getDescription(),
                                        item.getContent(), item.getImage(), item.getPubDate()));

                                Log.i(getClass().getName(), item.toString());
                            }

                            // Page 1 replaces the stored newsletter, so the next launch starts
                            // from the latest first page.
                            if (page == 1) {
                                Application.getInstance().getPreferences().setNewsletter(noticeList);

                                // The scroll listener is reset before the list is rebuilt, so
                                // paging starts again from the new first page.
                                scrollListener.reset();
                                // The view may have been destroyed while the request ran; the new
                                // list is still stored and shown when the view is created again.
                                if (recyclerView != null) {
                                    setupList();
                                }
                            } else {
                                // Later pages go only to the adapter and are not stored, so a new
                                // view shows just page 1.
                                adapter.addNotices(noticeList);
                            }
                        } else if (isAdded()) {
                            // Only while the fragment is in its activity. A 404 on page 1 shows
                            // an error. A 404 on a later page shows nothing and does not revert
                            // the page.
                            if (response.code() == 404 && page == 1) {
                                ((MainActivity) getActivity()).showMessageDialog(getString(R.string.error_title),
                                        String.format(getString(R.string.error_0030),
                                                "A-0031-" + response.code()));
                            } else if (response.code() != 404){
                                scrollListener.revertPage();
                                // Statuses are grouped by range into a code inserted into
                                // error_0030; for example, 503 shows "A-0032-503". A status
                                // outside 300–599 shows no dialog.
                                if (response.code() >= 300 && response.code() <= 399) {
                                    ((MainActivity) getActivity()).showMessageDialog(getString(R.string.error_title),
                                            String.format(getString(R.string.error_0030),
                                                    "A-0030-" + response.code()));
                                } else if (response.code() >= 400 && response.code() <= 499) {
                                    ((MainActivity) getActivity()).showMessageDialog(getString(R.string.error_title),
                                            String.format(getString(R.string.error_0030),
                                                    "A-0031-" + response.code()));
                                } else if (response.code() >= 500 && response.code() <= 599) {
                                    ((MainActivity) getActivity()).showMessageDialog(getString(R.string.error_title),
                                            String.format(getString(R.string.error_0030),
                                                    "A-0032-" + response.code()));
                                }
                            }

                            Log.e(getClass().getName(), "ERROR - GetNewsletter");
                        }
                        // Cleared on every response, successful or not, so the next refresh is
                        // allowed.
                        loading = false;
                        setLoadingIndicator(false);
                    }

                    @Override
                    public void onFailure(Call<Rss> call, Throwable t) {
                        loading = false;
                        setLoadingIndicator(false);
                        // Every failure reverts the page, but errors are shown only for page 1,
                        // while the fragment is in its activity. The offline check comes before
                        // the timeout check.
                        scrollListener.revertPage();

                        // For page 1 the user sees one of three messages: offline, timeout, or a
                        // general error.
                        if (page == 1 && isAdded()) {
                            if (!AppUtils.isNetworkAvailable(getActivity())) {
                                ((MainActivity) getActivity()).showMessageDialog(getString(R.string.error_title),
                                        String.format(getString(R.string.error_0001),
                                                "A-0001"));
                            } else if (t instanceof SocketTimeoutException || t instanceof TimeoutException) {
                                ((MainActivity) getActivity()).showMessageDialog(getString(R.string.error_title),
                                        String.format(getString(R.string.error_0005),
                                                "A-0033"));
                            } else {
                                ((MainActivity) getActivity()).showMessageDialog(getString(R.string.error_title),
                                        String.format(getString(R.string.error_0042),
                                                "A-0042"));
                            }
                        }

                        Log.e(getClass().getName(), "ERROR - GetNewsletter", t);
                    }
                });
    }

    /**
     * Shows or hides loading indicator.
     *
     * @param active {@code true} to display, {@code false} otherwise.
     */
    private void setLoadingIndicator(final boolean active) {
        // The change is posted to run on the view's message queue. The null check is repeated
        // inside, because the view can be unbound between posting and running.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(active);
                    }
                }
            });
        }
    }
}
