// Stand-in for the watch maker's web library (com.brirevan.web): the small spinner shown in the middle of a
// loading page.
package com.brirevan.web.client.loading;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brirevan.web.core.loading.LoadingView;

public class SmallLoadingView extends LoadingView {

    private final ProgressBar progressBar;

    public SmallLoadingView(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(progressBar, params);
        progressBar.setVisibility(GONE);
    }

    @Override
    public void startLoading() {
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    public void stopLoading() {
        progressBar.setVisibility(GONE);
    }
}
