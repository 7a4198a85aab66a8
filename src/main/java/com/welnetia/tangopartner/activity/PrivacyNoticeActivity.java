package com.welnetia.tangopartner.activity;

import com.welnetia.tangopartner.R;

/**
 * The privacy notice page: the privacy policy screen with its own title and address.
 */
public class PrivacyNoticeActivity extends PrivacyPolicyActivity {

    /**
     * Only the title and address differ; loading, the progress bar and the back handling come from
     * PrivacyPolicyActivity.
     */
    @Override
    protected int pageTitle() {
        return R.string.home_privacy_notice;
    }

    @Override
    protected String pageUrl() {
        return "https://app-site.example/privacy-notice/";
    }
}
