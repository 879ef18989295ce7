/*
 * Declares the session lifecycle operations, each taking a Session and reporting its outcome
 * through a raw, untyped ResultCallback.
 */
package com.galdarix.uhome.callback;

import com.galdarix.uhome.model.Session;

public interface SessionOperations {
    void login(Session authInfo, ResultCallback callback);

    void refreshToken(Session sessionInfo, ResultCallback callback);

    void logout(Session sessionInfo, ResultCallback callback);

    void revokeToken(Session currentSessionInfo, ResultCallback callback);
}
