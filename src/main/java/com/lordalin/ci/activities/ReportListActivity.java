/*
 * Lists the Actuacion entries passed in the 'report' extra and opens ActionActivity for the one
 * tapped. onCreate binds the views and the toolbar and fills the header from the 'type', 'from'
 * and 'until' extras. It then builds the adapter with this activity as its click listener.
 */
package com.lordalin.ci.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordalin.ci.R;
import com.lordalin.ci.adapters.ReportAdapter;
import com.lordalin.ci.models.aru.Actuacion;

import java.util.List;

public class ReportListActivity extends BaseActivity implements ReportAdapter.OnActuacionClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.recycler_report)
    RecyclerView recyclerView;

    @BindView(R.id.report_title)
    TextView title;

    @BindView(R.id.report_from)
    TextView from;

    @BindView(R.id.report_until)
    TextView until;

    private ReportAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportlist);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        setupToolbar(toolbar, getString(R.string.report));
        setBackButtonEnabled(true);

        bindHeader();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // This is a raw List cast. The extra must be a serializable list whose items are
        // Actuacion, since the adapter reports clicks with Actuacion values.
        List actuaciones = (List) getIntent().getSerializableExtra("report");
        adapter = new ReportAdapter(this, this, actuaciones);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActuacionClicked(Actuacion actuacion) {
        Intent intent = new Intent(this, ActionActivity.class);
        // The tapped Actuacion is passed under the 'action' key for ActionActivity to read.
        intent.putExtra("action", actuacion);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void bindHeader() {
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // Type 1 selects the call reports title and type 2 the act reports title. Any other
            // value, including the default 0 when the key is absent, leaves the title as the
            // layout set it.
            switch(extras.getInt("type", 0)) {
                case 1:
                    title.setText(getString(R.string.call_reports));
                    break;
                case 2:
                    title.setText(getString(R.string.act_reports));
                    break;
            }

            // Each label is the localized word, a space, then the extra exactly as passed. A
            // missing key appends the word null through string concatenation.
            String fromDate = getString(R.string.from) + " " + extras.getString("from");
            from.setText(fromDate);

            String untilDate = getString(R.string.until) + " " + extras.getString("until");
            until.setText(untilDate);
        }
    }

}
