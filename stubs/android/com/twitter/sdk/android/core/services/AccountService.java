// Stand-in for Twitter Kit (not served here): account/verify_credentials answered from the
// signed-in session (the identity the settings gave), as a retrofit2.Call delivered on the main looper.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import java.io.IOException;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountService {
    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return new UserCall(session, includeEmail != null && includeEmail);
    }

    private static final class UserCall implements Call<User> {
        private final TwitterSession session;
        private final boolean includeEmail;
        private volatile boolean executed, canceled;

        UserCall(TwitterSession session, boolean includeEmail) {
            this.session = session;
            this.includeEmail = includeEmail;
        }

        private User user() throws IOException {
            if (session == null) throw new TwitterException("No active session");
            return new User(session.getUserId(), session.getName(), session.getUserName(),
                    includeEmail ? session.getEmail() : null);
        }

        @Override
        public Response<User> execute() throws IOException {
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;
            if (canceled) throw new IOException("Canceled");
            return Response.success(user());
        }

        @Override
        public void enqueue(final Callback<User> callback) {
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (canceled) {
                    callback.onFailure(this, new IOException("Canceled"));
                    return;
                }
                Response<User> response;
                try {
                    response = Response.success(user());
                } catch (Throwable t) {
                    callback.onFailure(this, t);
                    return;
                }
                callback.onResponse(this, response);
            });
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<User> clone() {
            return new UserCall(session, includeEmail);
        }

        @Override
        public Request request() {
            return new Request.Builder()
                    .url("https://api.twitter.com/1.1/account/verify_credentials.json?include_email=" + includeEmail)
                    .build();
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
