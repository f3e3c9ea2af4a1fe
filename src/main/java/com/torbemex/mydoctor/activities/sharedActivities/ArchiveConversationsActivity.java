/*
 * Reuses the conversations screen as it is, swapping in the archived endpoint and its own toolbar
 * title through the two hooks.
 */
package com.torbemex.mydoctor.activities.sharedActivities;

import com.torbemex.mydoctor.utils.ApiConstant;

/**
 * The conversations screen over the archived conversations.
 */
public class ArchiveConversationsActivity extends ConversationsActivity {

    @Override
    protected String getApiURL() {
        return ApiConstant.CHAT_ARCHIVED;
    }

    @Override
    protected String getScreenTitle() {
        return "Archived Conversations";
    }
}
