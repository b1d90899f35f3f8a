package com.qihoo.middle.lib.cache.listener;

import com.qihoo.middle.lib.listener.transform.Transformer;
import com.qihoo.middle.lib.task.api.model.EntryKey;
import com.qihoo.middle.lib.task.api.model.Scope;
import com.qihoo.middle.lib.task.api.model.base.BaseListener;
import com.qihoo.middle.lib.task.api.model.base.Source;
import com.qihoo.middle.lib.task.api.model.entry.CacheEntry;
import com.qihoo.middle.lib.task.core.error.SilentException;

/**
 * Forwards errors to the bound entry, at most once per token of the entry's scope.
 */
public class ErrorReportingListener extends BaseListener {

    private CacheEntry entry = null;
    private Scope.Token lastToken = null;
    private boolean reported = false;

    /**
     * onStarted and onError read the bound entry, so bind must be called before them.
     */
    public void bind(CacheEntry entry, Transformer<Source, CacheEntry> transformer) {
        this.entry = entry;
        transformer.reverse(this);
    }

    public void register(Transformer transformer) {
        transformer.forward(this);
    }

    @Override
    public void onStarted(String tag) {
        // Tokens are compared by identity, not equals.
        if (entry.getScope().getToken() != lastToken) {
            lastToken = entry.getScope().getToken();
        }
        // Every start re-arms reporting, even when the token is unchanged.
        reported = false;
    }

    @Override
    public void onError(String tag, Exception exception) {
        // Only the first error seen under the current scope token is reported;
        // silent exceptions are never passed on.
        if (lastToken == entry.getScope().getToken() && !reported) {
            // Set before the type check, so a SilentException also uses up the single report.
            reported = true;
            if (!(exception instanceof SilentException)) {
                entry.reportError(exception);
            }
        }
    }

    @Override
    public void onEntryError(EntryKey key, String tag, Exception exception) {
        // Entry errors skip both the once-per-token limit and the SilentException filter.
        entry.reportError(exception);
    }
}
